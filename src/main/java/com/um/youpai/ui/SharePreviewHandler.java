/*
 * Handler for SharePreviewUI: a message with what 1 starts a new thread that runs PreviewLoadTask;
 * every message is also passed to the base handler.
 */
package com.um.youpai.ui;

import android.os.Handler;
import android.os.Message;

class SharePreviewHandler extends Handler {

	final SharePreviewUI activity;

	SharePreviewHandler(SharePreviewUI activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (1 == msg.what) {
			new Thread(new PreviewLoadTask(this)).start();
		}
		super.handleMessage(msg);
	}

}
