package com.um.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/** The parts one after another, with no separator. */
	public static String join(CharSequence... parts) {
		StringBuilder builder = new StringBuilder();
		for (CharSequence part : parts) {
			builder.append(part);
		}
		return builder.toString();
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
