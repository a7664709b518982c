/*
 * Handles clicks on another user's friends screen by view id: back finishes the activity, and the
 * idols and fans buttons select their tab. Other ids are ignored.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.youpaisa.R;

/**
 * Back and the two tabs.
 */
class OtherClickListener implements View.OnClickListener {
	final RFriendsOtherUI activity;

	OtherClickListener(RFriendsOtherUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.idolsBtn:
			activity.selectIdols();
			break;
		case R.id.fansBtn:
			activity.selectFans();
			break;
		}
	}
}
