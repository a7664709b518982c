package com.um.youpai.ui;

/**
 * The first load of the idols tab.
 */
class IdolsLoadTask implements Runnable {
	final RFriendsUI activity;

	IdolsLoadTask(RFriendsUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.reloadTab(activity.idolsTabId);
	}
}
