/*
 * Shows a paged list of recommended items fetched through NetworkManager, opening an item's link
 * when it is tapped. Three triggers start a page request, each using the current item count as the
 * offset: any scroll callback, a scroll that comes to rest on the last row, and a tap past the
 * items. pendingRequestId and hasMore gate all three, so only one request is ever in flight. The
 * response goes to requestCallback, and on destroy the loaded items are written to
 * SharedPreferences.
 */
package com.um.youpai.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.um.util.ReportManager;
import com.um.widget.CircleProgressBar;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.RecommendItem;
import com.um.youpai.request.RecommendListRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;
import java.util.HashMap;

public class RecommendListActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	ArrayList<RecommendItem> items;
	HashMap pendingViews;

	RecommendAdapter adapter;

	ImageView tipsImage;

	private ListView listView;

	LinearLayout footerView;
	CircleProgressBar loadingBar;
	TextView footerLabel;

	private final String prefsName = "recommend_setting";
	private final String countKey = "recommend_data_num";
	private final String nameKeyPrefix = "rd_name";
	private final String introKeyPrefix = "rd_introduction";
	private final String picKeyPrefix = "rd_picuri";
	private final String downloadKeyPrefix = "rd_downloaduri";

	/**
	 * Holds -1 while no request is pending; any other value is the id of the request in flight,
	 * which onDestroy cancels.
	 */
	int pendingRequestId = -1;
	/**
	 * Once this is false, no new page requests are made.
	 */
	boolean hasMore = true;
	boolean localLoaded = false;

	private ResponseListener requestCallback = new RecommendResponseListener(this);

	Handler handler = new RecommendImageHandler(this);

	@Override
	public void onClick(View v) {
		this.finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.recommendedlist_activity);
		
		((ImageButton) findViewById(R.id.RecommendedList_back))
				.setOnClickListener(this);
		listView = (ListView) findViewById(R.id.RecommendedList_listView);
		listView.setOnItemClickListener(this);
		pendingViews = new HashMap();
		items = new ArrayList<RecommendItem>();
		tipsImage = (ImageView) findViewById(R.id.RecommendedList_tips);
		footerView = (LinearLayout) LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.pulldown_more, null);
		loadingBar = (CircleProgressBar) footerView
				.findViewById(R.id.moreProgress);
		footerLabel = (TextView) footerView.findViewById(R.id.moreLabel);
		// Drops the footer's horizontal padding and keeps its vertical padding.
		footerView.setPadding(0, footerView.getPaddingTop(), 0, footerView
				.getPaddingBottom());
		((TextView) footerView.findViewById(R.id.moreLabel))
				.setText(R.string.recommendedlist_loadmore);
		// The footer's Boolean tag starts false and is set true each time a load begins.
		footerView.setTag(Boolean.valueOf(false));
		adapter = new RecommendAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);
	}

	@Override
	protected void onDestroy() {
		// Cancels the request in flight so a late response does not reach a finished activity.
		NetworkManager.getInstance().cancel(pendingRequestId);
		listView.removeAllViewsInLayout();
		pendingViews.clear();
		// Saves each item under a key prefix plus its index, for example "rd_name0", together with
		// the total under countKey.
		if (items != null) {			
			SharedPreferences sp = getSharedPreferences(prefsName, MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			// The clear is committed before writing, so entries from an earlier, longer list do
			// not linger.
			edit.clear();
			edit.commit();
			edit.putInt(countKey, items.size());
			for (int i = 0; i < items.size(); i++) {
				RecommendItem ri = items.get(i);
				edit.putString(nameKeyPrefix + i, ri.nickname);
				edit.putString(introKeyPrefix + i, ri.avatarUrl);
				edit.putString(picKeyPrefix + i, ri.signature);
				edit.putString(downloadKeyPrefix + i, ri.intro);
			}
			edit.commit();
		}
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Positions below the item count are real items; anything past them is treated as the
		// load-more row.
		if (pos < items.size()) {
			ReportManager.reportRecommendClick(getApplicationContext(),
					items.get(pos).nickname);
			 
			try {
				// The item's intro is opened as a VIEW link. Any failure, such as a URI no app can
				// handle, becomes a toast instead of a crash.
				startActivity(new Intent("android.intent.action.VIEW",
						Uri
								.parse(items.get(pos).intro)));
			} catch (Exception e) {
				showToast(getString(R.string.recommendedlist_url_exception),
						true);
			}
		} else {
			// Starts the next page only when nothing is pending and more data exists.
			if (pendingRequestId == -1 && hasMore) {
				// 加载更多
				footerView.setTag(Boolean.valueOf(true));
				footerLabel.setText(R.string.recommendedlist_refreshing);
				loadingBar.setVisibility(View.VISIBLE);
				pendingRequestId = IdGenerator.nextId();
				RecommendListRequest request = new RecommendListRequest(
						pendingRequestId, requestCallback,
						items.size());
				NetworkManager.getInstance().send(request);
			} else {
				if (!hasMore) {
					// With no more data, tapping past the items scrolls back to the top.
					listView.setSelection(0);
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back finishes the activity and still passes the event to the superclass.
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			break;
		// Search is consumed so it has no effect here.
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The list calls this on every scroll callback, including its first layout, so the first page
	 * is fetched here. After that, a new page is requested whenever nothing is pending and hasMore
	 * holds, no matter where the user has scrolled.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// 自动加载下面几条数据
		if (pendingRequestId == -1 && hasMore) {
			footerView.setTag(Boolean.valueOf(true));
			footerLabel.setText(R.string.recommendedlist_refreshing);
			loadingBar.setVisibility(View.VISIBLE);
			// The waiting dialog appears only while the list is still empty, that is, on the first
			// load.
			if (view.getCount() == 0) {
				showProgressDialog(pendingRequestId, getString(R.string.waitting));
			}
			pendingRequestId = IdGenerator.nextId();
			RecommendListRequest request = new RecommendListRequest(
					pendingRequestId, requestCallback, items.size());
			NetworkManager.getInstance().send(request);
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			// 最后一个item可见以后触发请求
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				// The same guard keeps this bottom-of-list trigger from duplicating a request
				// already started by onScroll.
				if (pendingRequestId == -1 && hasMore) {
					footerView.setTag(Boolean.valueOf(true));
					footerLabel.setText(R.string.recommendedlist_refreshing);
					loadingBar.setVisibility(View.VISIBLE);
					pendingRequestId = IdGenerator.nextId();
					RecommendListRequest request = new RecommendListRequest(
							pendingRequestId, requestCallback,
							items.size());
					NetworkManager.getInstance().send(request);
				}
			}
			break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}
}
