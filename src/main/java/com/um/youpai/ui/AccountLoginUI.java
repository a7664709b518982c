package com.um.youpai.ui;

/**
 * Login screen.
 */
public class AccountLoginUI extends BaseActivity {
}
