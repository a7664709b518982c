package com.um.youpai.ui;

/**
 * The first load of the fans tab.
 */
class FansLoadTask implements Runnable {
	final RFriendsUI activity;

	FansLoadTask(RFriendsUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reloadTab(activity.fansTabId);
	}
}
