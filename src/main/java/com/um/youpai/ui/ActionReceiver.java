package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A follow or unfollow changed the lists kept on the phone ("com.um.rchanged"): they are shown
 * again.
 */
class ActionReceiver extends BroadcastReceiver {
	final RFriendsUI activity;

	ActionReceiver(RFriendsUI activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.runOnUiThread(activity.loadRunnable);
	}
}
