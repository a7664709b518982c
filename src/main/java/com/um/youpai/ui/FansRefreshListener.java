package com.um.youpai.ui;

/**
 * Pull on the fans list.
 */
class FansRefreshListener extends RefreshListener {
	FansRefreshListener(RFriendsUI activity) {
		super(activity);
	}

	@Override
	int tabId() {
		return activity.fansTabId;
	}
}
