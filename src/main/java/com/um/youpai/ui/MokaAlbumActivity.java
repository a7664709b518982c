package com.um.youpai.ui;

/**
 * Time album screen.
 */
public class MokaAlbumActivity extends BaseActivity {
}
