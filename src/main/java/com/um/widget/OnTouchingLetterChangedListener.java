/*
 * Receives each newly touched letter from a LetterListView.
 */
package com.um.widget;

public interface OnTouchingLetterChangedListener {
	void onLetterSelected(String letter);
}
