package com.um.youpai.ui;

/**
 * Camera screen; opened with the boolean extra show_album.
 */
public class TakePhotoActivity extends BaseActivity {
}
