/*
 * Turns the shared reminder dialog layout into an update notice. setupDialog puts the update
 * strings into the keyword and tips views and hides the take-photo button. It restyles the
 * background and the remaining button, then makes that button an acknowledge control whose
 * KnowButtonListener cancels the dialog.
 */
package com.um.youpai.wxapi;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.DialogListener;
import com.um.youpaisa.R;

class RemindDialogListener implements DialogListener {
	final WXEntryActivity activity;

	RemindDialogListener(WXEntryActivity activity, CommonDialog timeSettingDialog) {
		this.activity = activity;
		dialog = timeSettingDialog;
	}

	private final CommonDialog dialog;

	@Override
	public void setupDialog(Bundle params) {
		TextView keyword = (TextView) dialog.findViewById(R.id.remind_dialog_keyword);
		TextView tips = (TextView) dialog.findViewById(R.id.remind_dialog_tips);
		Button immediateTakePhoto = (Button) dialog.findViewById(R.id.remind_dialog_immediateTakePhoto);
		Button button = (Button) dialog.findViewById(R.id.remind_dialog_affterAgainSay);
		
		keyword.setText(activity.getString(R.string.main_Update_title));
		tips.setText(activity.getString(R.string.main_Update));
		// The layout is the time-setting reminder's, so its take-photo action is hidden to leave a
		// single button.
		immediateTakePhoto.setVisibility(View.GONE);
		
		LinearLayout layout = (LinearLayout) dialog.findViewById(R.id.remind_dialog_layout);
		layout.setBackgroundResource(R.drawable.img_all_bomb_box);
		
		button.setBackgroundResource(R.drawable.selector_button_all_determine);
		button.setText(R.string.main_iknow);
	    button.setOnClickListener(new KnowButtonListener(this,dialog));
	}

	@Override
	public void onDialogClick(View v) {
	}
}
