package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResponseListener;

/**
 * The answer to asking for a code to bind a phone, shown on the UI thread.
 */
class VerifyCodeCallback implements ResponseListener {
	final AccountBindPhoneUI activity;

	VerifyCodeCallback(AccountBindPhoneUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int requestId, Bundle result) {
		activity.runOnUiThread(new VerifyCodeRunnable(this, result));
		return false;
	}
}
