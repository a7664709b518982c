/*
 * Stand-in for the social share SDK (com.open.share): whether the phone is online.
 */
package com.open.share.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.open.share.ShareSdk;

public class NetworkUtil {
	public static boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) ShareSdk.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
