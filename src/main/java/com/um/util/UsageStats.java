/*
 * Reads the launch count from prefs and caches the current network type.
 */
package com.um.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.um.youpai.App;

public class UsageStats {
	/** The launches before this one; StartupHelper counts each launch. */
	public static int getLaunchCount() {
		// With no count stored, the default of 1 gives 0; a stored 5 gives 4.
		return PreferenceUtil.getInt("moka", "launchCount", 1) - 1;
	}

	/**
	 * -1 means not read yet, so the first getNetworkType() asks the system.
	 */
	private static int networkType = -1;

	/** 0 no network, 1 wifi, 2 mobile; ConnectivityReceiver keeps it current. */
	public static int getNetworkType() {
		if (networkType < 0) {
			updateNetworkType(App.getInstance());
		}
		return networkType;
	}

	public static void updateNetworkType(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			networkType = 0;
		} else {
			// Any connected network that is not wifi counts as 2.
			networkType = info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
		}
	}
}
