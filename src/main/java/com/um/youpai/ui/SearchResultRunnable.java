/*
 * Shows the fetched first page in place of what the activity's list holds (a pull-down starts
 * the list over) and then refreshes the adapter.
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
		parent.activity.friends.clear();
		parent.activity.friends.addAll(list);
		Collections.sort(parent.activity.friends, new PinyinComparator());
		parent.activity.adapter.notifyDataSetChanged();
	}
}
