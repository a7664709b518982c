/*
 * Clears and reloads each tab that has been opened; tabs that haven't been opened are skipped.
 */
package com.um.youpai.ui;

/**
 * Shows the opened tabs again from the phone's lists.
 */
class LoadRunnable implements Runnable {
	final RFriendsUI activity;

	LoadRunnable(RFriendsUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		for (int tabId : new int[] { activity.idolsTabId, activity.fansTabId }) {
			FriendsTab tab = FriendsTab.of(activity, tabId);
			// FriendsTab.open sets the adapter only on first open, so a null adapter marks a tab
			// that hasn't been shown.
			if (tab.list.getListView().getAdapter() != null) {
				tab.rows.clear();
				tab.adapter.notifyDataSetChanged();
				activity.reloadTab(tabId);
			}
		}
	}
}
