/*
 * Puts an already loaded bitmap into one image view, wrapped as a BitmapDrawable, so the view
 * update can be posted to the thread that owns the view.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

// 内部图片加载任务
class ContactAvatarSetRunnable implements Runnable {

	final ContactAvatarCallback owner;
	private final Bitmap bitmap;
	private final ImageView imageView;

	ContactAvatarSetRunnable(ContactAvatarCallback owner, ImageView imageView, Bitmap bitmap) {
		this.owner = owner;
		this.bitmap = bitmap;
		this.imageView = imageView;
	}

	@Override
	public void run() {
		imageView.setImageDrawable(new BitmapDrawable(bitmap));
	}
}
