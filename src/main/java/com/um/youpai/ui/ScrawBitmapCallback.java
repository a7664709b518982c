/*
 * Releases bitmaps handed back by a widget: any non-null bitmap other than the shared
 * App.defaultBitmap is recycled, so the shared default stays usable.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.widget.BitmapCallback;
import com.um.youpai.App;

class ScrawBitmapCallback implements BitmapCallback {

	final ScrawActivity activity;

	ScrawBitmapCallback(ScrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRelease(Bitmap bitmap) {
		if (null == bitmap) {
			return;
		}

		if (!bitmap.equals(App.defaultBitmap)) {
			// 非本地固定图片
			bitmap.recycle();
		}
	}
}
