package com.um.youpai.ui;

/**
 * Pull on the fans list.
 */
class OtherMoreListener extends OtherRefreshListener {
	OtherMoreListener(RFriendsOtherUI activity) {
		super(activity);
	}

	@Override
	int tabId() {
		return activity.fansTabId;
	}
}
