/*
 * Receives the thumbnail loaded by PreviewLoader and hands a non-null bitmap to a PreviewSetTask
 * on the activity's uiHandler.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

// 下载图片回调
class PreviewLoadCallback extends ImageLoadCallback {

	final PreviewLoader loader;

	PreviewLoadCallback(PreviewLoader loader) {
		super();
		this.loader = loader;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		// A null result posts nothing, so hideLoading is not called on this path.
		if (null != bitmap) {
			loader.activity.uiHandler.post(new PreviewSetTask(this, bitmap));
		}
	}
}
