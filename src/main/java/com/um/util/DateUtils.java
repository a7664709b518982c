package com.um.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {
	public static String format(long millis, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new Date(millis));
		} catch (IllegalArgumentException e) {
			return pattern;
		}
	}

	/** The time in milliseconds, or 0 when text is null or not in the pattern. */
	public static long parse(String text, String pattern) {
		try {
			return new SimpleDateFormat(pattern).parse(text).getTime();
		} catch (Exception e) {
			return 0;
		}
	}
}
