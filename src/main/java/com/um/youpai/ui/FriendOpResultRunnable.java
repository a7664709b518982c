/*
 * Applies a follow response. On result code 0 it stores the returned relation in the FriendItem
 * and refreshes the activity's inviteAdapter. Otherwise it shows the server's message, or a
 * fallback string.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.model.FriendItem;
import com.um.youpaisa.R;

class FriendOpResultRunnable implements Runnable {

	final FriendOpCallback	parent;
	private final Bundle	bundle;
	private final FriendItem		info;

	FriendOpResultRunnable(FriendOpCallback parent, Bundle bundle, FriendItem info) {
		this.parent = parent;
		this.bundle = bundle;
		this.info   = info;
	}

	@Override
	public void run() {
		if (bundle.getInt("result_code") == 0) {
			// A success that carries no "result_obj" leaves the item marked RELATION_PENDING.
			info.relation = bundle.getInt("result_obj", FriendItem.RELATION_PENDING);
			parent.parent.adapter.activity.inviteAdapter.notifyDataSetChanged();
		}
		else {
			String msg = bundle.getString("result_msg");
			// A missing or empty "result_msg" falls back to the addFriend_handleFailed string.
			parent.parent.adapter.activity.showToast(TextUtils.isEmpty(msg) ? parent.parent.adapter.activity.getString(R.string.addFriend_handleFailed) : msg, false);
		}
	}
}
