/*
 * Hides the letter overlay. The letter and scroll listeners repost it with a delay every time they
 * show the overlay.
 */
package com.um.youpai.ui;

import android.view.View;

class HideLetterRunnable implements Runnable {

	final ROpenFriendsListUI	activity;

	HideLetterRunnable(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.letterOverlay.setVisibility(View.GONE);
	}
}
