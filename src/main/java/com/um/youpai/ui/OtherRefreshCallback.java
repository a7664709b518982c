package com.um.youpai.ui;

/**
 * Rows older than the oldest shown (the first page too): they go after them.
 */
class OtherRefreshCallback extends FriendsTab.Reply {
	OtherRefreshCallback(RFriendsOtherUI activity) {
		super(activity, 1);
	}
}
