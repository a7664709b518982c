/*
 * Receives the thumbnail loaded by PreviewLoadTask and hands a non-null bitmap to a
 * PreviewImageTask on the activity's uiHandler.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

import com.um.youpai.image.ImageLoadCallback;

// 图片加载后的回调
class PreviewImageCallback extends ImageLoadCallback {

	final PreviewLoadTask task;

	PreviewImageCallback(PreviewLoadTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		// A failed load with a null bitmap posts nothing, so hideLoading is not called on this
		// path.
		if (null != bitmap) {
			task.handler.activity.uiHandler.post(new PreviewImageTask(this,
					bitmap));
		}
	}
}
