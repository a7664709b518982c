package com.um.youpai.ui;

import android.os.Bundle;

import com.open.share.SnsPlatformManager;
import com.open.share.task.TaskManager;

/**
 * After a bind: fetches the platform user's name (ShareAuthCallback keeps it and saves the
 * binding).
 */
class ShareAuthHelper implements Runnable {
	final ROpenFriendsAddedUI activity;
	private final int type;

	ShareAuthHelper(ROpenFriendsAddedUI activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		TaskManager.getInstance().addTask(SnsPlatformManager.getInstance().createUserInfoTask(type, new Bundle(), new ShareAuthCallback(this, type)));
	}
}
