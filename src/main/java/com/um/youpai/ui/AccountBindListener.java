/*
 * Forwards a network response to AccountBindPhoneUI by running an AccountBindResultTask with the
 * bundle on the activity's UI thread.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResponseListener;

class AccountBindListener implements ResponseListener {

	final AccountBindPhoneUI activity;

	AccountBindListener(AccountBindPhoneUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int taskId, Bundle bundle) {
		activity.runOnUiThread(new AccountBindResultTask(this, bundle));
		return false;
	}
}
