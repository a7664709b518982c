package com.um.util;

public class ContentUtils {
	/** Text from the server as it is shown: null becomes "". */
	public static String convert(String s) {
		return s == null ? "" : s;
	}
}
