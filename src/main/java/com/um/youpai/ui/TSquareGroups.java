package com.um.youpai.ui;

/**
 * Time square groups.
 */
public class TSquareGroups extends BaseActivity {
}
