package com.um.util;

import android.content.Context;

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

	public static int dipToPx(Context c, float dp) {
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static String formatNow(String pattern) {
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
