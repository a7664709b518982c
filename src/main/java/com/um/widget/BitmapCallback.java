package com.um.widget;

import android.graphics.Bitmap;

/**
 * Told when a view lets go of its bitmap, so that its owner may recycle it.
 */
public interface BitmapCallback {
	void onRelease(Bitmap bitmap);
}
