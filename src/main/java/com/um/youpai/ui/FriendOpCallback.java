/*
 * Hands the follow response, together with the item it concerns, to the activity's handler.
 * FriendOpResultRunnable then applies the result on the handler's thread instead of inside the
 * network callback.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResponseListener;
import com.um.youpai.model.FriendItem;

class FriendOpCallback implements ResponseListener {

	final FriendItemClickListener	parent;
	private final FriendItem		info;

	FriendOpCallback(FriendItemClickListener parent, FriendItem info) {
		this.parent = parent;
		this.info = info;
	}

	@Override
	public boolean onResponse(int code, Bundle bundle) {
		parent.adapter.activity.handler.post(new FriendOpResultRunnable(this, bundle, info));
		// Always returns false after queuing the work.
		return false;
	}
}
