/*
 * Stand-in for the share SDK's location helper (com.open.location): holds the one Baidu map
 * manager of the app.
 */
package com.open.location;

import com.baidu.mapapi.BMapManager;
import com.open.share.ShareSdk;

public class LocationHelper {
	private static LocationHelper instance;
	public final BMapManager mapManager = new BMapManager(ShareSdk.getContext());

	public static synchronized LocationHelper getInstance() {
		if (instance == null) {
			instance = new LocationHelper();
		}
		return instance;
	}
}
