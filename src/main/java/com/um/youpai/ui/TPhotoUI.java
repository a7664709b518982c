package com.um.youpai.ui;

/**
 * The signed-in user's time axis.
 */
public class TPhotoUI extends BaseActivity {
}
