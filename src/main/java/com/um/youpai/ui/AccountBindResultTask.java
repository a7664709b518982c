package com.um.youpai.ui;

import android.os.Bundle;

/**
 * Applies the answer to a submitted bind code on the UI thread.
 */
class AccountBindResultTask implements Runnable {
	final AccountBindListener owner;
	private final Bundle bundle;

	AccountBindResultTask(AccountBindListener owner, Bundle bundle) {
		this.owner = owner;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		if (bundle.getInt("result_code") == 0) {
			owner.activity.onBound();
		} else {
			owner.activity.showToast(bundle.getString("result_msg"), true);
		}
	}
}
