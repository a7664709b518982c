/*
 * Click handler for the update notice's acknowledge button; it only cancels the dialog given at
 * construction.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.widget.CommonDialog;

class KnowButtonListener implements View.OnClickListener {
	final RemindDialogListener owner;

	KnowButtonListener(RemindDialogListener remindDialogListener, CommonDialog dialog) {
		owner = remindDialogListener;
		this.dialog = dialog;
	}

	private final CommonDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.cancel();
	}
}
