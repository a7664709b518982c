/*
 * Routes the friends screen's clicks: back closes it, the tabs switch lists, and the add row opens
 * ROpenFriendsAddedUI.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.um.youpaisa.R;

/**
 * Back, the two tabs, and the row that adds friends.
 */
class ClickListener implements View.OnClickListener {
	final RFriendsUI activity;

	ClickListener(RFriendsUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Views with any other id are ignored.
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
		case R.id.addFriendParent:
			activity.startActivity(new Intent(activity, ROpenFriendsAddedUI.class));
			break;
		}
	}
}
