package com.um.common;

import com.um.youpai.App;

import java.util.ArrayList;

/**
 * Keys of the time-axis media cache.
 */
public class CodecUtils {
	private static int edge = 0;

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
	public static synchronized int mediaEdge() {
		if (edge == 0) {
			edge = Math.max(App.screenWidth / 3, 1);
		}
		return edge;
	}

	/** The key of url's copy of the given edge. */
	public static String encode(String url, int edge) {
		return url + "_" + edge;
	}
}
