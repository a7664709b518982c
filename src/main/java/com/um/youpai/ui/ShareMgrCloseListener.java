/*
 * Click handler that finishes the ShareMgrUI activity.
 */
package com.um.youpai.ui;

import android.view.View;

class ShareMgrCloseListener implements View.OnClickListener {

	final ShareMgrUI activity;

	ShareMgrCloseListener(ShareMgrUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}
}
