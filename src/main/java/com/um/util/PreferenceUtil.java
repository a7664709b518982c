/*
 * Static wrappers over private SharedPreferences files, each call looking the file up again
 * through the App instance. Getters return the default when the key is absent, and setters commit
 * one key at a time.
 */
package com.um.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.App;

/**
 * Static access to the app's SharedPreferences files; the first argument names the file.
 */
public class PreferenceUtil {
	private static SharedPreferences prefs(String file) {
		return App.getInstance().getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static String getString(String file, String key, String defValue) {
		return prefs(file).getString(key, defValue);
	}

	public static boolean getBoolean(String file, String key, boolean defValue) {
		return prefs(file).getBoolean(key, defValue);
	}

	public static int getInt(String file, String key, int defValue) {
		return prefs(file).getInt(key, defValue);
	}

	public static long getLong(String file, String key, long defValue) {
		return prefs(file).getLong(key, defValue);
	}

	public static void putString(String file, String key, String value) {
		// commit() writes to disk before it returns, so these setters block the calling thread.
		prefs(file).edit().putString(key, value).commit();
	}

	public static void putBoolean(String file, String key, boolean value) {
		prefs(file).edit().putBoolean(key, value).commit();
	}

	public static void putInt(String file, String key, int value) {
		prefs(file).edit().putInt(key, value).commit();
	}

	public static void putLong(String file, String key, long value) {
		prefs(file).edit().putLong(key, value).commit();
	}

	/**
	 * Removes every key in the named file; later reads get their defaults.
	 */
	public static void clearPrefs(String file) {
		prefs(file).edit().clear().commit();
	}
}
