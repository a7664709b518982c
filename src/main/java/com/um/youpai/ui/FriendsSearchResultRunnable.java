/*
 * Merges search results into the friends list, re-sorts it by pinyin, refreshes the adapter and
 * ends the loading state.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.um.youpai.model.PinyinComparator;

class FriendsSearchResultRunnable implements Runnable {

	final FriendsSearchCallback parent;
	private final ArrayList list;

	FriendsSearchResultRunnable(FriendsSearchCallback parent, ArrayList list) {
		this.parent = parent;
		this.list = list;
	}

	@Override
	public void run() {
		parent.activity.friends.addAll(list);
		Collections.sort(parent.activity.friends, new PinyinComparator());
		parent.activity.adapter.notifyDataSetChanged();
		// FriendsSearchCallback posts this only with a non-empty list, so on that path hasMore is
		// always set to true.
		boolean hasResults = list.size() > 0;
		parent.activity.contactList.finishRefresh();
		parent.activity.contactList.setLoadResult(hasResults, "");
	}
}
