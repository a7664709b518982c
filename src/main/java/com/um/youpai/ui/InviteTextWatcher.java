/*
 * Updates the invitation's counter on every text change, showing the current length over 100.
 */
package com.um.youpai.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the "n/100" counter of the invitation.
 */
class InviteTextWatcher implements TextWatcher {
	final ROpenFriendsInviteUI activity;

	InviteTextWatcher(ROpenFriendsInviteUI activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the whole new text's length, so pasted or deleted spans are counted too; 12
		// characters show "12/100".
		activity.alertInfoView.setText(s.length() + "/" + 100);
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
