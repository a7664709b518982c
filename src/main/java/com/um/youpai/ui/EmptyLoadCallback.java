package com.um.youpai.ui;

/**
 * Rows older than the oldest shown, when the phone had none: they go after them.
 */
class EmptyLoadCallback extends FriendsTab.Reply {
	EmptyLoadCallback(RFriendsUI activity) {
		super(activity, 1);
	}
}
