/*
 * Applies a verification-code response. Code 0 disables the send button, makes the phone field
 * unfocusable, schedules enableGetCodeRunnable after 30000 ms and shows a message. Code 26 opens a
 * RegisterErrorDialog with the server message, and any other code just shows that message.
 */
package com.um.youpai.ui;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpaisa.R;

class VerifyCodeRunnable implements Runnable {

	final VerifyCodeCallback	parent;
	private final Bundle	bundle;

	VerifyCodeRunnable(VerifyCodeCallback parent, Bundle bundle) {
		this.parent = parent;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		String msg = bundle.getString("result_msg");
		if (bundle.getInt("result_code") == 0) {
			// An empty server message on success falls back to the
			// register_phone_Getverifycode_success string.
			if (TextUtils.isEmpty(msg)) {
				msg = parent.activity.getString(R.string.register_phone_Getverifycode_success);
			}
			parent.activity.getCodeButton.setEnabled(false);
			parent.activity.phoneEdit.setFocusable(false);
			parent.activity.handler.postDelayed(parent.activity.enableGetCodeRunnable, 30000);
			parent.activity.showToast(msg, true);
		}
		else if (bundle.getInt("result_code") == 26) {
			RegisterErrorDialog dialog = new RegisterErrorDialog(parent.activity, msg);
			dialog.show();
		}
		else {
			parent.activity.showToast(msg, true);
		}
	}
}
