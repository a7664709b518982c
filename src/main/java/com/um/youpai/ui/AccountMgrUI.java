package com.um.youpai.ui;

/**
 * Account management screen.
 */
public class AccountMgrUI extends BaseActivity {
}
