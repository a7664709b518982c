/*
 * Submits the invite when the keyboard's Done action fires. Returning false leaves the action
 * unconsumed, so the editor's default handling for it still runs.
 */
package com.um.youpai.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class InviteEditorActionListener implements TextView.OnEditorActionListener {

	final ROpenFriendsInviteUI	activity;

	InviteEditorActionListener(ROpenFriendsInviteUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			activity.shareInvite();
		}
		return false;
	}
}
