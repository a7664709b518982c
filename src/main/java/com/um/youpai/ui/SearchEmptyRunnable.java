/*
 * Ends the loading indicator after an empty or unparsable result. It still marks more as
 * available, so the list can ask again.
 */
package com.um.youpai.ui;

class SearchEmptyRunnable implements Runnable {

	final FriendsSearchCallback parent;

	SearchEmptyRunnable(FriendsSearchCallback parent) {
		this.parent = parent;
	}

	@Override
	public void run() {
		parent.activity.contactList.finishRefresh();
		parent.activity.contactList.setLoadResult(true, "");
	}
}
