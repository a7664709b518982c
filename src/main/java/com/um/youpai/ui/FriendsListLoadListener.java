/*
 * Connects the list widget's refresh and load-more events to the friends screen. Refresh reads
 * cached page 0 under a key chosen by openType, load-more delegates to the activity, and clear
 * does nothing.
 */
package com.um.youpai.ui;

import com.um.widget.LoadListener;

class FriendsListLoadListener implements LoadListener {

	final ROpenFriendsListUI	activity;

	FriendsListLoadListener(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClear() {
	}

	@Override
	public void onLoadMore() {
		activity.onLoadMore();
	}

	@Override
	public void onRefresh() {
		// openType 1 selects "r_openfriend_sina". Every other value selects "r_openfriend_ten".
		String key = activity.openType == 1 ? "r_openfriend_sina" : "r_openfriend_ten";
		activity.cache.loadPage(key, 0, new FriendsPageCallback(this));
	}
}
