package com.um.youpai.ui;

/**
 * The newest page of a tab, asked for after the phone's rows were shown: it replaces them.
 */
class RefreshCallback extends FriendsTab.Reply {
	RefreshCallback(RFriendsUI activity) {
		super(activity, -1);
	}

	@Override
	void applied(int tabId) {
		RFriendsUI screen = (RFriendsUI) activity;
		if (tabId == screen.idolsTabId) {
			screen.idolsExhausted = true;
		} else {
			screen.fansExhausted = true;
		}
	}
}
