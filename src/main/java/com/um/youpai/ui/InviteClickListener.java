/*
 * Routes clicks on the invite screen. Back closes the activity, confirm calls shareInvite and the
 * topic button calls insertTopicTag. A click on any other view hides the soft keyboard.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.um.youpaisa.R;

class InviteClickListener implements View.OnClickListener {

	final ROpenFriendsInviteUI	activity;

	InviteClickListener(ROpenFriendsInviteUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.topBackBtn:
			activity.finish();
			break;
		case R.id.topConfrimBtn:
			activity.shareInvite();
			break;
		case R.id.share_btn_topic:
			activity.insertTopicTag();
			break;
		default:
			// 点击别处隐藏键盘
			InputMethodManager inputMan = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			if (inputMan != null) {
				View focusView = activity.getCurrentFocus();
				if (focusView != null) {
					inputMan.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS); // 隐藏键盘
				}
			}
			break;
		}
	}
}
