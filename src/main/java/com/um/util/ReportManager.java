package com.um.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.net.PacketWriter;

import java.util.ArrayList;
import java.util.Map;

/**
 * Counts uses locally ("report" prefs, one counter per type and label) until the session request
 * uploads them.
 */
public class ReportManager {
	private static final String PREFS = "report";
	/** Packet id of one "type|label|count" entry in the session packet. */
	private static final int KEY_COUNT = 0x200;

	public static synchronized void report(Context c, int type, int labelResId, String extra) {
		report(c, type, labelResId == 0 ? "" : c.getString(labelResId), extra);
	}

	public static synchronized void report(Context c, int type, String label, String extra) {
		count(c, type + "|" + label);
	}

	/** Counts each recommended app shown. */
	public static synchronized void reportRecommend(Context c, ArrayList<String> names) {
		for (String name : names) {
			count(c, "recommend|" + name);
		}
	}

	/** Counts a tap on a recommended app. */
	public static synchronized void reportRecommendClick(Context c, String name) {
		count(c, "recommendClick|" + name);
	}

	private static void count(Context c, String key) {
		SharedPreferences prefs = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	/** Writes the pending counts into the session packet. */
	public static synchronized void report(Context c, String flag, PacketWriter writer) {
		Map<String, ?> counts = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
		for (Map.Entry<String, ?> entry : counts.entrySet()) {
			writer.put(KEY_COUNT, entry.getKey() + "|" + entry.getValue());
		}
	}

	/** Drops the counts once the server has taken them. */
	public static synchronized void reset(Context c, Object unused) {
		c.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}
}
