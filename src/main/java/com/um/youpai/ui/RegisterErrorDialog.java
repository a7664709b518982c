package com.um.youpai.ui;

import android.app.Activity;

import com.um.widget.CommonDialog;

/**
 * Tells why the server refused a phone, with one OK button.
 */
class RegisterErrorDialog extends CommonDialog {
	RegisterErrorDialog(Activity activity, String msg) {
		super(activity, false);
		setTitle(msg);
		setButtons(Listener.BUTTON_POSITIVE);
	}
}
