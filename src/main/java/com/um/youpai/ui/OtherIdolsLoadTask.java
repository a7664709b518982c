package com.um.youpai.ui;

/**
 * The first load of the idols tab.
 */
class OtherIdolsLoadTask implements Runnable {
	final RFriendsOtherUI activity;

	OtherIdolsLoadTask(RFriendsOtherUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reloadTab(activity.idolsTabId);
	}
}
