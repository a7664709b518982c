/*
 * Click handler for the pushed-photo dialog's cancel button; it dismisses the dialog without
 * touching any contact.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.widget.CommonDialog;

class PushPhotoCancelListener implements View.OnClickListener {
	final PushPhotoDialogListener owner;

	PushPhotoCancelListener(PushPhotoDialogListener pushPhotoDialogListener, CommonDialog aDialog) {
		owner = pushPhotoDialogListener;
		dialog = aDialog;
	}

	private final CommonDialog dialog;

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
