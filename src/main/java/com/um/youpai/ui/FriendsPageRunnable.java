/*
 * Runs on the UI thread after a cached page arrives. It shows the cached friends in place of the
 * list (a pull-down starts it over), refreshes the adapter and stops the loading indicator with
 * more still allowed. It then calls requestFriends(0), so a fresh request follows the cached
 * display.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

class FriendsPageRunnable implements Runnable {

	final FriendsPageCallback parent;
	private final ArrayList list;

	FriendsPageRunnable(FriendsPageCallback parent, ArrayList list) {
		this.parent = parent;
		this.list = list;
	}

	@Override
	public void run() {
		parent.parent.activity.friends.clear();
		parent.parent.activity.friends.addAll(list);
		parent.parent.activity.adapter.notifyDataSetChanged();
		parent.parent.activity.contactList.finishRefresh();
		parent.parent.activity.contactList.setLoadResult(true, "");
		parent.parent.activity.requestFriends(0);
	}
}
