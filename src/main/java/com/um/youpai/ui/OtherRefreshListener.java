package com.um.youpai.ui;

import com.um.widget.LoadListener;

/**
 * Pull on the idols list: newer rows at the top, older ones at the end.
 */
class OtherRefreshListener implements LoadListener {
	final RFriendsOtherUI activity;

	OtherRefreshListener(RFriendsOtherUI activity) {
		this.activity = activity;
	}

	int tabId() {
		return activity.idolsTabId;
	}

	@Override
	public void onRefresh() {
		activity.requestTab(tabId(), FriendsTab.of(activity, tabId()).newest());
	}

	@Override
	public void onLoadMore() {
		activity.loadPage(tabId(), FriendsTab.of(activity, tabId()).oldest());
	}

	@Override
	public void onClear() {
	}
}
