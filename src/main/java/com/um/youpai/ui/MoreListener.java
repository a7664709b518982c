package com.um.youpai.ui;

/**
 * Pull on the fans list.
 */
class MoreListener extends RefreshListener {
	MoreListener(RFriendsUI activity) {
		super(activity);
	}

	@Override
	int tabId() {
		return activity.fansTabId;
	}
}
