package com.um.youpai.ui;

/**
 * Rows newer than the newest shown: they go before them.
 */
class OtherLoadCallback extends FriendsTab.Reply {
	OtherLoadCallback(RFriendsOtherUI activity) {
		super(activity, 0);
	}
}
