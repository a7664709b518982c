package com.um.youpai.image;

import android.graphics.Bitmap;

public abstract class ImageLoadCallback {
	public ImageLoadCallback() {
	}

	/** Called on a loader thread with the request url; bitmap is the default image on failure. */
	public abstract void onImageLoaded(String reqUrl, Bitmap bitmap);
}
