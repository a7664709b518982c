package com.um.youpai.ui;

/**
 * More (settings) screen.
 */
public class MoreActivity extends BaseActivity {
}
