package com.um.youpai;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the home resources hold (prefs "index"): the level and page packages by type, and the
 * numbered sources with their addresses. Their files lie at dir + md5(url).
 */
public class IndexCache {
	private SharedPreferences prefs() {
		return App.getInstance().getSharedPreferences("index", Context.MODE_PRIVATE);
	}

	public void addLevel(int type, String url) {
		prefs().edit().putString("level_" + type, url).commit();
	}

	public void addPage(int type, String url) {
		prefs().edit().putString("page_" + type, url).commit();
	}

	public void setCount(int count, int type) {
		prefs().edit().putInt("count_" + type, count).commit();
	}

	public void addSource(int id, String url) {
		prefs().edit().putString("source_" + id, url).commit();
	}
}
