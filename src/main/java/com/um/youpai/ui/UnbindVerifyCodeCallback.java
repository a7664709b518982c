package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResponseListener;

/**
 * The answer to asking for a code to unbind a phone, shown on the UI thread.
 */
class UnbindVerifyCodeCallback implements ResponseListener {
	final AccountBindPhoneUI activity;

	UnbindVerifyCodeCallback(AccountBindPhoneUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int requestId, Bundle result) {
		activity.runOnUiThread(new UnbindVerifyCodeRunnable(this, result));
		return false;
	}
}
