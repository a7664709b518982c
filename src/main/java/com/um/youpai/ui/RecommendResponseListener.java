/*
 * Moves a recommendation response onto the activity's handler as a RecommendResultTask; with no
 * handler, the response is dropped.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.youpai.net.ResponseListener;

// 任务回调
class RecommendResponseListener implements ResponseListener {

	final RecommendListActivity activity;

	RecommendResponseListener(RecommendListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onResponse(int taskId, Bundle bundle) {
		if (activity.handler != null) {
			activity.handler.post(new RecommendResultTask(this, bundle));
		}

		return false;
	}
}
