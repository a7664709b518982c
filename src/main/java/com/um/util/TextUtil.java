package com.um.util;

public class TextUtil {
	/** s cut to max characters (null stays null). */
	public static String truncate(String s, int max) {
		return s == null || s.length() <= max ? s : s.substring(0, max);
	}
}
