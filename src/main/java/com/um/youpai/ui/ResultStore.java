package com.um.youpai.ui;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.youpai.App;

/**
 * The fate-match result texts, by id, and the version of the set (prefs "yuanfen").
 */
public class ResultStore {
	private static final ResultStore instance = new ResultStore();

	public static ResultStore getInstance() {
		return instance;
	}

	private SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences("yuanfen", Context.MODE_PRIVATE);
	}

	public void put(int id, String text) {
		prefs().edit().putString("text_" + id, text).commit();
	}

	public void setVersion(int version) {
		prefs().edit().putInt("version", version).commit();
	}
}
