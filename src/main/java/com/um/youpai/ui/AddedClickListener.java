package com.um.youpai.ui;

import android.content.Intent;
import android.view.View;

import com.open.share.SnsPlatformManager;
import com.um.youpaisa.R;

/**
 * Back, and the Sina (tag 1) and Tencent (tag 2) rows: a bound platform opens its friends, an
 * unbound one is bound first.
 */
class AddedClickListener implements View.OnClickListener {
	final ROpenFriendsAddedUI activity;

	AddedClickListener(ROpenFriendsAddedUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.topBackBtn) {
			activity.finish();
			return;
		}
		int type = (Integer) v.getTag();
		if (SnsPlatformManager.getInstance().isAuthorized(type, activity)) {
			activity.startActivity(new Intent(activity, ROpenFriendsListUI.class).putExtra("extraOpen", type));
		} else {
			SnsPlatformManager.getInstance().authorize(type, activity);
		}
	}
}
