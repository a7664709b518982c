/*
 * UI-thread step for PreviewLoader's bean branch: shows the thumbnail in photoView, stores it as
 * previewBitmap and hides the loading view.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;

class PreviewSetTask implements Runnable {

	final PreviewLoadCallback callback;

	private final Bitmap bitmap;

	PreviewSetTask(PreviewLoadCallback callback, Bitmap bitmap) {
		this.callback = callback;
		this.bitmap = bitmap;
	}

	@Override
	public void run() {
		callback.loader.activity.photoView.setImageBitmap(bitmap);
		callback.loader.activity.previewBitmap = bitmap;
		callback.loader.activity.hideLoading();
	}
}
