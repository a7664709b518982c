package com.um.youpai.ui;

/**
 * Pull on the fans list.
 */
class OtherFansRefreshListener extends OtherRefreshListener {
	OtherFansRefreshListener(RFriendsOtherUI activity) {
		super(activity);
	}

	@Override
	int tabId() {
		return activity.fansTabId;
	}
}
