/*
 * Merges a parsed friend list into the activity's list and then refreshes the adapter. The whole
 * list is re-sorted because appended entries would otherwise sit after the existing ones
 * regardless of their pinyin.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.um.youpai.model.PinyinComparator;

class SearchResultRunnable implements Runnable {

	final SearchCallback parent;
	private final ArrayList list;

	SearchResultRunnable(SearchCallback parent, ArrayList list) {
		this.parent = parent;
		this.list = list;
	}

	@Override
	public void run() {
		parent.activity.friends.addAll(list);
		Collections.sort(parent.activity.friends, new PinyinComparator());
		parent.activity.adapter.notifyDataSetChanged();
	}
}
