package com.um.youpai.data;

import com.um.util.PreferenceUtil;

public class StartupHelper {
	/** Counts this launch (UsageStats.getLaunchCount reads the count). */
	public static void init() {
		PreferenceUtil.putInt("moka", "launchCount", PreferenceUtil.getInt("moka", "launchCount", 0) + 1);
	}
}
