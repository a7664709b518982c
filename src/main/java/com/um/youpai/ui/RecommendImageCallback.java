/*
 * Passes a row position into an async image load; on completion, it sends a message to the
 * activity's handler with what set to that position and obj set to the bitmap, which may be null.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Message;

import com.um.youpai.image.ImageLoadCallback;

// 图片加载回调
class RecommendImageCallback extends ImageLoadCallback {

	private final int position;

	final RecommendAdapter adapter;

	RecommendImageCallback(RecommendAdapter adapter, int position) {
		super();
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onImageLoaded(String url, Bitmap bitmap) {
		Message.obtain(adapter.activity.handler, this.position, bitmap)
				.sendToTarget();
	}
}
