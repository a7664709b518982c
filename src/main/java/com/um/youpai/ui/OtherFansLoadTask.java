package com.um.youpai.ui;

/**
 * The first load of the fans tab.
 */
class OtherFansLoadTask implements Runnable {
	final RFriendsOtherUI activity;

	OtherFansLoadTask(RFriendsOtherUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reloadTab(activity.fansTabId);
	}
}
