package com.um.youpai;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.um.util.UsageStats;

/**
 * Keeps the network type that the device query reports current.
 */
class ConnectivityReceiver extends BroadcastReceiver {
	final App app;

	ConnectivityReceiver(App app) {
		this.app = app;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		UsageStats.updateNetworkType(app);
	}
}
