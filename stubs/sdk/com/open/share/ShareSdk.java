/*
 * Stand-in for the social share SDK (com.open.share), which can't be had here: only the members
 * the app calls. No real sign-in and no network to the platforms.
 */
package com.open.share;

import android.content.Context;

public class ShareSdk {
	private static Context context;

	public static void init(Context c) {
		context = c.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
