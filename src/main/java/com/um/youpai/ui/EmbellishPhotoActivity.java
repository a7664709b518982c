package com.um.youpai.ui;

import android.os.Bundle;
import android.widget.ImageView;

import com.um.youpai.App;

/**
 * Photo editor. It is handed the picked photo in App.defaultBitmap, with the extras PHOTOPATH
 * (its file) and ACTIVITYJUMP.
 */
public class EmbellishPhotoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView photo = new ImageView(this);
		photo.setImageBitmap(App.defaultBitmap);
		setContentView(photo);
	}
}
