/*
 * Runnable that refreshes the platform icon for one type on the ShareMgrUI reached through its
 * UserInfoHandler.
 */
package com.um.youpai.ui;

class ShareMgrRefreshTask implements Runnable {

	final UserInfoHandler callback;

	private final int type;

	ShareMgrRefreshTask(UserInfoHandler callback, int type) {
		this.callback = callback;
		this.type = type;
	}

	@Override
	public void run() {
		callback.activity.refreshPlatformIcon(type);
	}
}
