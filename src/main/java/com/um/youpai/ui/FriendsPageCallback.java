/*
 * Handles the cached first page. A non-empty list is handed to FriendsPageRunnable on the UI
 * thread and true is returned. Missing or empty data triggers loadNextPage instead, and false is
 * returned.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.youpai.task.ScrawDataCallback;
import com.um.youpai.task.ScrawResponse;

class FriendsPageCallback implements ScrawDataCallback {

	final FriendsListLoadListener	parent;

	FriendsPageCallback(FriendsListLoadListener parent) {
		this.parent = parent;
	}

	@Override
	public boolean onDataLoaded(int code, ScrawResponse response) {
		boolean found = false;
		if(response.data != null && ((ArrayList) response.data).size() > 0) {
			parent.activity.runOnUiThread(new FriendsPageRunnable(this, (ArrayList) response.data));
			found = true;
		}
		if(!found) {
			// Called directly on the callback's thread, not through runOnUiThread.
			parent.activity.loadNextPage();
		}
		return found;
	}
}
