/*
 * Delivers a contact avatar to its row. When the bitmap is non-null and the view's tag still
 * equals the requested URL, a ContactAvatarSetRunnable is queued on the UI thread. Otherwise the
 * bitmap is dropped, so recycled rows keep a cleared or newer image.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class ContactAvatarCallback extends ImageLoadCallback {

	final ContactsAdapter	adapter;
	private final ImageView	imageView;

	ContactAvatarCallback(ContactsAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String tag, Bitmap bitmap) {
		if(tag.equals(imageView.getTag()) && bitmap != null) {
			adapter.activity.runOnUiThread(new ContactAvatarSetRunnable(this, imageView, bitmap));
		}
	}
}
