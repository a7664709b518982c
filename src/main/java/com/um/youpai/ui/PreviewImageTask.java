/*
 * Runs on the UI thread to show the loaded thumbnail in photoView, keep it in previewBitmap and
 * then hide the loading indicator.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

// UI界面回调显示图片
class PreviewImageTask implements Runnable {

	final PreviewImageCallback callback;
	
	private final Bitmap bitmap;
	
	PreviewImageTask(PreviewImageCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}
	
	@Override
	public void run() {
		callback.task.handler.activity.photoView.setImageBitmap(bitmap);
		callback.task.handler.activity.previewBitmap = bitmap;
		callback.task.handler.activity.hideLoading();
	}
}
