/*
 * Listener for the exit confirmation dialog: a click on the left button kills the whole process at
 * once, while any other button does nothing here.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;

import com.um.widget.DialogListener;
import com.um.youpaisa.R;

class ExitDialogListener implements DialogListener {
	final WXEntryActivity activity;

	ExitDialogListener(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setupDialog(Bundle params) {
	}

	@Override
	public void onDialogClick(View v) {
		switch (v.getId()) {
		case R.id.common_dialog_button_left:
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
	}
}
