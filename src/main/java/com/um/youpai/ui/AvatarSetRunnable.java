/*
 * Shows a loaded avatar on its ImageView, wrapped in a BitmapDrawable. It runs from the activity's
 * handler, posted by AvatarLoadCallback after that class's tag check has passed.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

class AvatarSetRunnable implements Runnable {

	final AvatarLoadCallback	parent;
	private final ImageView		imageView;
	private final Bitmap		bitmap;

	AvatarSetRunnable(AvatarLoadCallback parent, ImageView imageView, Bitmap bitmap) {
		this.parent = parent;
		this.imageView = imageView;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
