/*
 * Stand-in for the social share SDK (com.open.share): each platform's token in a prefs file of its
 * own ("openshare_token_<key>"), one entry per public field of the bean.
 */
package com.open.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.Field;

public class TokenStore {
	static SharedPreferences prefs(Context context, int key) {
		return context.getSharedPreferences("openshare_token_" + key, Context.MODE_PRIVATE);
	}

	public static void loadToken(Context context, int key, Object bean) {
		SharedPreferences prefs = prefs(context, key);
		try {
			for (Field field : bean.getClass().getFields()) {
				if (field.getType() == long.class) {
					field.setLong(bean, prefs.getLong(field.getName(), field.getLong(bean)));
				} else {
					field.set(bean, prefs.getString(field.getName(), (String) field.get(bean)));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void saveToken(Context context, int key, Object bean) {
		SharedPreferences.Editor editor = prefs(context, key).edit();
		try {
			for (Field field : bean.getClass().getFields()) {
				if (field.getType() == long.class) {
					editor.putLong(field.getName(), field.getLong(bean));
				} else {
					editor.putString(field.getName(), (String) field.get(bean));
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
		editor.commit();
	}

	public static void clearToken(Context context, int key) {
		prefs(context, key).edit().clear().commit();
	}
}
