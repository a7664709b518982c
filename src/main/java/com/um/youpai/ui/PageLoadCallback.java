package com.um.youpai.ui;

/**
 * Rows newer than the newest shown: they go before them.
 */
class PageLoadCallback extends FriendsTab.Reply {
	PageLoadCallback(RFriendsUI activity) {
		super(activity, 0);
	}
}
