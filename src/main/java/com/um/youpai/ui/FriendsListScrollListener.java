/*
 * Tracks the list's scroll state. While the user is scrolling, it shows the pinyin of the top
 * visible friend in both the letter index and the overlay, and hides the overlay 1000 ms after the
 * last update.
 */
package com.um.youpai.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.um.youpai.model.ContactIndex;

class FriendsListScrollListener implements OnScrollListener {

	final ROpenFriendsListUI	activity;
	/**
	 * Written by onScrollStateChanged and starts as idle, so onScroll does nothing until a scroll
	 * begins.
	 */
	int                  		scrollState;

	FriendsListScrollListener(ROpenFriendsListUI activity) {
		this.activity = activity;
		scrollState = OnScrollListener.SCROLL_STATE_IDLE;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		// Callbacks that arrive while idle, such as those after layout changes or setSelection,
		// are skipped so they do not override the overlay.
		if (scrollState != OnScrollListener.SCROLL_STATE_IDLE) {
			String pinyin = ((ContactIndex) activity.friends.get(firstVisibleItem)).pinyin;
			if (pinyin != null) {
				activity.letterList.setChoose(pinyin);
				activity.letterOverlay.setText(pinyin);
				activity.letterOverlay.setVisibility(View.VISIBLE);
				// Cancels the pending hide so it fires 1000 ms after the latest position rather
				// than the first.
				activity.contactList.removeCallbacks(activity.hideOverlayTask);
				activity.contactList.postDelayed(activity.hideOverlayTask, 1000);
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
	}
}
