/*
 * Applies loaded images on the handler's thread. The message's what is the row position, used to
 * remove the pending view, and obj is the bitmap.
 */
package com.um.youpai.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class RecommendImageHandler extends Handler {

	final RecommendListActivity activity;

	RecommendImageHandler(RecommendListActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {

		ViewGroup itemView = (ViewGroup) activity.pendingViews.remove(msg.what);
		if (null != itemView) {
			RecommendItemHolder holder = (RecommendItemHolder) itemView.getTag();
			// The entry is removed even when the bitmap is null, which leaves the default icon in
			// place.
			if (null != msg.obj) {
				holder.imageView.setImageBitmap((Bitmap) msg.obj);
			}
		}
	}
}
