/*
 * Applies one recommendation response on the UI thread. A result_code of 0 carries a list of
 * RecommendItem. A non-empty page is reported by nickname and merged into items in ascending
 * userId order, while an empty page ends paging. Any other code loads the entries saved in
 * recommend_setting once, if the list is empty, and then shows an error image or a toast.
 */
package com.um.youpai.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.um.util.ReportManager;
import com.um.youpai.request.RecommendItem;
import com.um.youpaisa.R;

import java.util.ArrayList;

// UI回调
class RecommendResultTask implements Runnable {

	private final Bundle bundle;

	final RecommendResponseListener listener;

	RecommendResultTask(RecommendResponseListener listener, Bundle bundle) {
		this.listener = listener;
		this.bundle = bundle;
	}

	@Override
	public void run() {
		int resultCode = bundle.getInt("result_code");
		if (0 == resultCode) {
			// On success, result_obj must be a non-null list, since its size is read directly.
			ArrayList<RecommendItem> mRecommendItems = (ArrayList<RecommendItem>) bundle
					.getSerializable("result_obj");

			int readCnt = mRecommendItems.size();

			listener.activity.hideLoading();

			// Put footer tag and pendingRequestId back to their idle values before deciding whether
			// more data exists.
			listener.activity.footerView.setTag(Boolean.valueOf(false));
			listener.activity.pendingRequestId = -1;
			listener.activity.loadingBar.setVisibility(View.GONE);
			if (readCnt > 0) {
				listener.activity.footerLabel
						.setText(R.string.recommendedlist_loadmore);

				// Report
				ArrayList<String> stringList = new ArrayList<String>(
						mRecommendItems.size());
				for (RecommendItem recommendItem : mRecommendItems) {
					stringList.add(recommendItem.nickname);
				}
				ReportManager.reportRecommend(listener.activity.getApplicationContext(),stringList);

				// 按序号插入列表
				while (0 != mRecommendItems.size()) {
					RecommendItem obj = mRecommendItems.remove(0);

					if (0 == listener.activity.items.size()) {
						listener.activity.items.add(obj);
					} else {
						for (int j = 0; j < listener.activity.items.size(); ++j) {
							if (listener.activity.items.get(j).userId > obj.userId) {
								listener.activity.items.add(j, obj);
								// A null obj marks the item as placed, so the append below is
								// skipped.
								obj = null;
								break;
							}
						}

						if (null != obj) {
							listener.activity.items.add(
									listener.activity.items.size(), obj);
						}
					}
				}
				// The adapter is notified once, after the whole page is merged.
				listener.activity.adapter.notifyDataSetChanged();

			} else {
				// An empty page means no more data, so hasMore is turned off.
				listener.activity.footerLabel
						.setText(R.string.recommendedlist_scrollTohead);
				listener.activity.hasMore = false;
			}
		} else {

			listener.activity.hideLoading();

			// Saved entries are read only once, guarded by localLoaded, and only when nothing is
			// in the list yet.
			if (!listener.activity.localLoaded
					&& listener.activity.items.size() == 0) {
				// prepare data
				listener.activity.localLoaded = true;
				SharedPreferences spfs = listener.activity.getSharedPreferences(
						"recommend_setting", Activity.MODE_PRIVATE);
				// A missing count reads as 0 and adds nothing.
				int count = spfs.getInt("recommend_data_num", 0);
				for (int i = 0; i < count; i++) {
					RecommendItem ri = new RecommendItem();
					// Keys map to fields by name as stored: rd_introduction fills avatarUrl and
					// rd_picuri fills signature, matching how RecommendAdapter shows avatarUrl as
					// intro text and loads signature as the image.
					ri.nickname = spfs.getString("rd_name" + i, "");
					ri.avatarUrl = spfs.getString("rd_introduction" + i, "");
					ri.signature = spfs.getString("rd_picuri" + i, "");
					ri.intro = spfs.getString("rd_downloaduri" + i, "");
					// Saved entries get their index 0..count-1 as userId, which later server items
					// are ordered against.
					ri.userId = i;
					listener.activity.items.add(ri);
				}
			}

			// If there is still nothing to show, the network error image is displayed; otherwise
			// the rows stay and a toast reports the network error.
			if (listener.activity.items.size() == 0) {
				listener.activity.tipsImage
						.setImageResource(R.drawable.img_app_recommend_neterror);
				listener.activity.tipsImage.setVisibility(View.VISIBLE);
			} else {
				listener.activity.showToast(
						listener.activity.getString(R.string.network_exception),
						false);
				listener.activity.adapter.notifyDataSetChanged();
			}
			listener.activity.pendingRequestId = -1;
			listener.activity.footerView.setTag(Boolean.valueOf(false));
			listener.activity.footerLabel
					.setText(R.string.recommendedlist_loadmore);
			listener.activity.loadingBar.setVisibility(View.GONE);
		}
	}
}
