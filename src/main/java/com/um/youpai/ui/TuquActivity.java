package com.um.youpai.ui;

/**
 * Tuqu screen.
 */
public class TuquActivity extends BaseActivity {
}
