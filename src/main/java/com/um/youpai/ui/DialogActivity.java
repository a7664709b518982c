/*
 * Shows one photo, decoded from the file path in the intent extra, as the whole screen; tapping
 * the image finishes the activity.
 */
package com.um.youpai.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The full photo (extra ExtraKey_ImgUri, a file path); a tap closes it.
 */
public class DialogActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView photo = new ImageView(this);
		// Decodes the file with no sampling options, so the bitmap keeps the image's full pixel
		// size.
		photo.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("ExtraKey_ImgUri")));
		photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(photo);
	}
}
