package com.um.util;

import java.text.SimpleDateFormat;

public class DateUtils {
	/** The time in milliseconds, or 0 when text is null or not in the pattern. */
	public static long parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
