/*
 * Small helpers for joining strings, dp sizes, the app dialog and the current time.
 */
package com.um.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.um.widget.CommonDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/** The parts one after another, with no separator. */
	public static String join(CharSequence... parts) {
		StringBuilder builder = new StringBuilder();
		for (CharSequence part : parts) {
			// StringBuilder appends a null part as "null".
			builder.append(part);
		}
		return builder.toString();
	}

	public static int dipToPx(Context c, float dp) {
		// Adding 0.5 rounds positive sizes to the nearest pixel: 3dp at density 1.5 gives 4.5 +
		// 0.5 = 5.
		return (int) (dp * c.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Shows msg in the app's dialog with an OK button (and Cancel when cancelable). */
	public static Dialog showDialog(Activity activity, String msg, boolean cancelButton, boolean okButton, boolean cancelable) {
		CommonDialog dialog = new CommonDialog(activity, false);
		dialog.setTitle(msg);
		// The buttons form a bit mask; with both flags false the dialog gets 0 and no buttons.
		dialog.setButtons((okButton ? CommonDialog.Listener.BUTTON_POSITIVE : 0) | (cancelButton ? CommonDialog.Listener.BUTTON_NEGATIVE : 0));
		dialog.setCancelable(cancelable);
		dialog.show();
		return dialog;
	}

	public static String formatNow(String pattern) {
		// This uses the default locale, and a bad pattern throws, unlike DateUtils.format.
		return new SimpleDateFormat(pattern).format(new Date());
	}
}
