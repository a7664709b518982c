/*
 * Jumps the contact list to the first friend whose pinyin equals the touched letter, and flashes
 * that letter in the overlay.
 */
package com.um.youpai.ui;

import android.view.View;

import com.um.widget.OnTouchingLetterChangedListener;
import com.um.youpai.model.ContactIndex;

class LetterSelectListener implements OnTouchingLetterChangedListener {

	final ROpenFriendsListUI	activity;

	LetterSelectListener(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public void onLetterSelected(String letter) {
		int position = 0;
		boolean found = false;
		// A linear scan from the top. For pinyin values [A, B, B, D], letter "B" stops at position
		// 1. Letter "C" finds nothing and leaves the screen unchanged.
		while (position < activity.friends.size()) {
			if (letter.equals(((ContactIndex) activity.friends.get(position)).pinyin)) {
				found = true;
				break;
			}
			position++;
		}
		if (found) {
			activity.letterOverlay.setText(letter);
			activity.letterOverlay.setVisibility(View.VISIBLE);
			activity.contactList.getListView().setSelection(position);
			// Removing before posting restarts the 1500 ms hide timer, so hides do not stack up.
			activity.contactList.removeCallbacks(activity.hideOverlayTask);
			activity.contactList.postDelayed(activity.hideOverlayTask, 1500);
		}
	}
}
