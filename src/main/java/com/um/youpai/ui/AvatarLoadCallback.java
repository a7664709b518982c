/*
 * Receives an avatar bitmap from ImageLoader. If the target view still carries that URL as its
 * tag, it posts AvatarSetRunnable to the activity's handler to display it.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.um.youpai.image.ImageLoadCallback;

class AvatarLoadCallback extends ImageLoadCallback {

	final FriendsAddedAdapter	adapter;
	private final ImageView		imageView;

	AvatarLoadCallback(FriendsAddedAdapter adapter, ImageView imageView) {
		this.adapter = adapter;
		this.imageView = imageView;
	}

	@Override
	public void onImageLoaded(String tag, Bitmap bitmap) {
		// Null bitmaps and stale tags are dropped, so a recycled row keeps its placeholder or a
		// newer image.
		if(bitmap != null && tag.equals(imageView.getTag())) {
			adapter.activity.handler.post(new AvatarSetRunnable(this, imageView, bitmap));
		}
	}
}
