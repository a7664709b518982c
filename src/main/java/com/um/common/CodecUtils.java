package com.um.common;

import com.um.youpai.App;

import java.util.ArrayList;

/**
 * Keys of the time-axis media cache.
 */
public class CodecUtils {
	private static int key = 0;

	/** "1,2,3". */
	public static String joinIds(ArrayList<Integer> ids) {
		StringBuilder builder = new StringBuilder();
		for (Integer id : ids) {
			if (builder.length() > 0) {
				builder.append(',');
			}
			builder.append(id);
		}
		return builder.toString();
	}

	/**
	 * The edge of the cached square copies: a third of the screen width, fixed once taken, so that
	 * the same item always gets the same cache key.
	 */
	public static synchronized int randomKey() {
		if (key == 0) {
			key = Math.max(App.screenWidth / 3, 1);
		}
		return key;
	}

	/** The key of url's copy of edge n. */
	public static String encode(String url, int n) {
		return url + "_" + n;
	}
}
