/*
 * Parses a friend-list JSON result according to openType and sorts it by pinyin. It then saves the
 * list as the cached page and shows it on the UI thread through SearchResultRunnable.
 */
package com.um.youpai.ui;

import java.util.ArrayList;
import java.util.Collections;

import com.open.share.listener.ShareAuthListener;
import com.um.youpai.model.PinyinComparator;

class SearchCallback implements ShareAuthListener {

	final ROpenFriendsListUI	activity;

	SearchCallback(ROpenFriendsListUI activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResult(int error, Object result) {
		if(result != null && result instanceof String) {
			String json = (String) result;
			ArrayList list = null;
			// An openType other than 1 or 2 leaves list null, and non-String results skip this
			// block entirely. In both cases nothing is shown.
			if (activity.openType == 1) {
				list = activity.parseSinaUsers(json);
			}
			else if(activity.openType == 2){
				list = activity.parseTencentUsers(json);
			}
			if (list != null && list.size() > 0) {
				// Sorted before caching, so the stored page is already in pinyin order.
				Collections.sort(list, new PinyinComparator());

				// cache it
				String key = activity.openType == 1 ? "r_openfriend_sina" : "r_openfriend_ten";
				boolean cacheSaved = activity.cache.savePage(key, list);
				if (!cacheSaved) {
					// When the cache save fails, requestFriends is called with the list's size as
					// its argument.
					activity.requestFriends(list.size());
				}
				activity.runOnUiThread(new SearchResultRunnable(this, list));
			}
		}
		// Returns true on every path, including empty and unparsable results.
		return true;
	}
}
