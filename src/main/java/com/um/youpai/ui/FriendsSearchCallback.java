/*
 * Works like SearchCallback but always reports back to the UI. A non-empty parsed list is sorted,
 * cached and posted through FriendsSearchResultRunnable. Any other outcome posts
 * SearchEmptyRunnable, so the loading indicator still stops.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.open.share.listener.ShareAuthListener;
import com.um.youpai.model.PinyinComparator;

class FriendsSearchCallback implements ShareAuthListener {

	final ROpenFriendsListUI	activity;

	FriendsSearchCallback(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int error, Object result) {
		boolean hasResults = false;
		if(result != null && result instanceof String) {
			String json = (String) result;
			ArrayList list = null;
			if (activity.openType == 1) {
				list = activity.parseSinaUsers(json);
			}
			else if(activity.openType == 2){
				list = activity.parseTencentUsers(json);
			}
			if (list != null && list.size() > 0) {
				hasResults = true;
				Collections.sort(list, new PinyinComparator());

				// cache it
				String key = activity.openType == 1 ? "r_openfriend_sina" : "r_openfriend_ten";
				// The save result is ignored here, and no follow-up request is made if it fails.
				activity.cache.savePage(key, list);
				activity.runOnUiThread(new FriendsSearchResultRunnable(this, list));
			}
		}

		// Covers null results, non-String results, an unknown openType and parses that yield
		// nothing.
		if(!hasResults) {
			activity.runOnUiThread(new SearchEmptyRunnable(this));
		}
		return true;
	}
}
