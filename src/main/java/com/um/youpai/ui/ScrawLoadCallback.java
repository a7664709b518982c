/*
 * Filters scraw data into the activity's pendants list. Items of type 0 are added as they are.
 * Other items are added only when both the full image under scrawDir and the thumbnail under
 * scrawThumbDir exist locally, each file named by the MD5 of its URL.
 */
package com.um.youpai.ui;

import java.util.ArrayList;

import com.um.util.Constants;
import com.um.common.Md5Util;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.task.ScrawDataCallback;
import com.um.youpai.task.ScrawResponse;

class ScrawLoadCallback implements ScrawDataCallback {

	final ScrawActivity activity;

	ScrawLoadCallback(ScrawActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onDataLoaded(int taskId, ScrawResponse response) {

		// 涂鸦
		if (response != null && response.data != null) {
			ArrayList<ScrawItem> list = (ArrayList<ScrawItem>) response.data;

			for (int i = 0; i < list.size(); i++) {

				if (list.get(i).type == 0) {
					activity.pendants.add(list.get(i));
					continue;
				}

				// 本地已有原图和缩略图时才加入
				boolean fileExist = Constants.fileExists(new StringBuilder(String
						.valueOf(Constants.scrawDir)).append(
						Md5Util.md5(list.get(i).imageUrl)).toString());
				boolean miniExist = Constants.fileExists(new StringBuilder(String
						.valueOf(Constants.scrawThumbDir)).append(
						Md5Util.md5(list.get(i).thumbUrl)).toString());
				boolean scrawExist = fileExist && miniExist;
				if (scrawExist) {
					activity.pendants.add(list.get(i));
					continue;
				}
			}
		}

		return false;
	}
}
