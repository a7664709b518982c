/*
 * Handles the friends screen's title bar. Confirm calls inviteSelected, back closes the screen,
 * and clicks from any other view id are ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpaisa.R;

class FriendsListClickListener implements View.OnClickListener {

	final ROpenFriendsListUI	activity;

	FriendsListClickListener(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topConfrimBtn:
			activity.inviteSelected();			
			break;
		case R.id.topBackBtn:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
