package com.um.youpai.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.um.widget.LoadListener;
import com.um.widget.PullListView;
import com.um.youpai.db.FriendDao;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.model.FriendItem;
import com.um.youpaisa.R;

import java.util.ArrayList;

/**
 * One tab of a friends screen: its rows, list and prompt, and the table that keeps them on the
 * phone (none for another user's lists). Rows are newest first.
 */
class FriendsTab {
	final ArrayList rows;
	final BaseAdapter adapter;
	final PullListView list;
	final TextView prompt;
	final String table;
	/** How many rows the screens ask for at a time. */
	static final int PAGE = 20;

	FriendsTab(ArrayList rows, BaseAdapter adapter, PullListView list, TextView prompt, String table) {
		this.rows = rows;
		this.adapter = adapter;
		this.list = list;
		this.prompt = prompt;
		this.table = table;
	}

	static FriendsTab of(RFriendsUI a, int tabId) {
		return tabId == a.idolsTabId ? new FriendsTab(a.idols, a.idolsAdapter, a.idolsList, a.idolsPrompt, "r_idols")
				: new FriendsTab(a.fans, a.fansAdapter, a.fansList, a.fansPrompt, "r_fans");
	}

	static FriendsTab of(RFriendsOtherUI a, int tabId) {
		return tabId == a.idolsTabId ? new FriendsTab(a.idols, a.idolsAdapter, a.idolsList, a.idolsPrompt, null)
				: new FriendsTab(a.fans, a.fansAdapter, a.fansList, a.fansPrompt, null);
	}

	/** The first time the tab is shown, its list gets its rows and listener, then loads. */
	void open(Activity activity, LoadListener listener, Runnable load) {
		ListView view = list.getListView();
		if (view.getAdapter() == null) {
			view.setAdapter(adapter);
			view.setDivider(activity.getResources().getDrawable(R.drawable.img_all_fenge_2));
			view.setVerticalScrollBarEnabled(false);
			list.setOnRefreshListener(listener);
			activity.runOnUiThread(load);
		}
	}

	/** When the newest row was followed; Integer.MAX_VALUE when there is none. */
	int newest() {
		return rows.isEmpty() ? Integer.MAX_VALUE : ((FriendItem) rows.get(0)).score;
	}

	int oldest() {
		return rows.isEmpty() ? Integer.MAX_VALUE : ((FriendItem) rows.get(rows.size() - 1)).score;
	}

	/**
	 * Applies a page from the server: replacing the rows (at < 0, the newest page), before them
	 * (0, newer) or after them (older; a short page means there are no more).
	 */
	void apply(Activity activity, Bundle result, int at) {
		list.finishRefresh();
		if (result.getInt("result_code") != 0) {
			String msg = result.getString("result_msg");
			((BaseActivity) activity).showToast(TextUtils.isEmpty(msg) ? activity.getString(R.string.more_detect_internet) : msg, false);
			return;
		}
		ArrayList page = (ArrayList) result.getSerializable("result_obj");
		if (at < 0) {
			rows.clear();
			rows.addAll(page);
		} else {
			rows.addAll(at == 0 ? 0 : rows.size(), page);
		}
		if (table != null) {
			new FriendDao().save(table, page);
		}
		adapter.notifyDataSetChanged();
		prompt.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		list.setLoadResult(at <= 0 || page.size() >= PAGE, "");
	}

	/** A page from the server for a tab of either screen, applied on the UI thread at at. */
	static class Reply implements ResponseListener {
		final Activity activity;
		private final int at;

		Reply(Activity activity, int at) {
			this.activity = activity;
			this.at = at;
		}

		@Override
		public boolean onResponse(final int tabId, final Bundle result) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					(activity instanceof RFriendsUI ? of((RFriendsUI) activity, tabId) : of((RFriendsOtherUI) activity, tabId))
							.apply(activity, result, at);
					applied(tabId);
				}
			});
			return true;
		}

		void applied(int tabId) {
		}
	}
}
