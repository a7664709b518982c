package com.um.youpai.ui;

/**
 * Puzzle (collage) album list.
 */
public class AlbumListActivity extends BaseActivity {
}
