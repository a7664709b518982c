/*
 * Moves the invite text's cursor to the start and shows its length out of 100. For example, 37
 * characters display as "37/100".
 */
package com.um.youpai.ui;

import android.text.Selection;

class InviteCountRunnable implements Runnable {

	final ROpenFriendsInviteUI	activity;

	InviteCountRunnable(ROpenFriendsInviteUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		Selection.setSelection(activity.inviteText.getText(), 0);
		activity.alertInfoView.setText(String.valueOf(activity.inviteText.getText().length()) + "/" + 100);
	}
}
