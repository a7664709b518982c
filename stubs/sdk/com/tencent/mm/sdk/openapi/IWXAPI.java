/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), which can't be had here: only the
 * members the app calls. There is no WeChat on this host; see WXAPIFactory.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** Whether WeChat is on the phone. */
	boolean a();

	/** Whether it takes pictures from other apps. */
	boolean b();

	/** registerApp. */
	boolean a(String appId);

	/** Sends the request to WeChat. */
	boolean a(j req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
