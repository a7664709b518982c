/*
 * Shows the signed-in user's followed accounts and followers on a two-page ViewPager, serving
 * pages from the local FriendDao cache and falling back to the network. loadPage reads table
 * r_idols or r_fans and appends the cached rows to the shared lists. It then requests the newest
 * page from the server unless that tab is marked exhausted. When the cache is empty, it sends the
 * request with emptyCallback instead. The constructor builds listener and callback objects that
 * receive this activity. onCreate registers a receiver for com.um.rchanged, and onDestroy releases
 * it only when the user profile was present.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.widget.LoadListener;
import com.um.widget.PullListView;
import com.um.youpai.App;
import com.um.youpai.db.FriendDao;
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.GetFansListRequest;
import com.um.youpai.request.GetIdolsListRequest;
import com.um.youpai.service.NotificationService;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class RFriendsUI extends BaseActivity {
	public static String        TYPE_KEY          = "r_key_type";
	
	TextView                    idolsBtn;
	TextView                    fansBtn;
	PullListView                idolsList;
	TextView                    idolsPrompt;
	PullListView                fansList;
	TextView                    fansPrompt;
	int                         type; // 1--idol, 2--fans
	ProfileSettings             user;
	FriendsAdapter              idolsAdapter;
	FriendsAdapter              fansAdapter;
	ArrayList                   pageViews         = new ArrayList();
	ArrayList                   idols             = new ArrayList();
	ArrayList                   fans              = new ArrayList();
	int                         idolsTabId, fansTabId;
	
	private ViewPager viewPager;
	private final int           pageSize          = 20;
	
	/**
	 * Read by loadPage: while a flag is true, a cache hit for that tab is shown without the
	 * follow-up request for the newest page.
	 */
	boolean                     idolsExhausted    = false, fansExhausted = false;
	private ViewPager.OnPageChangeListener pageListener;
	LoadListener                idolsRefreshListener, fansRefreshListener;
	private ResponseListener    newestCallback;
	ResponseListener            newerCallback;
	/**
	 * Receives the replies to requests that loadPage sends when the cache had no rows for the
	 * requested time.
	 */
	private ResponseListener    emptyCallback;
	private View.OnClickListener clickListener;
	
	/**
	 * Tab ids and every listener and callback are created before onCreate, each given this
	 * activity, so initViews can attach them directly.
	 */
	public RFriendsUI() {
		idolsTabId = IdGenerator.nextId();
		fansTabId = IdGenerator.nextId();
		
		pageListener = new PageChangeListener(this);
		idolsRefreshListener = new RefreshListener(this);
		fansRefreshListener = new FansRefreshListener(this);
		newestCallback = new RefreshCallback(this);
		newerCallback = new PageLoadCallback(this);
		emptyCallback = new EmptyLoadCallback(this);
		
		clickListener = new ClickListener(this);
		
	}
	
	/**
	 * type defaults to 1 when the extra is absent. One general report is always sent, plus one for
	 * the starting tab; a type other than 1 or 2 gets only the general one.
	 */
	private void initData() {
		user = (ProfileSettings) getIntent().getSerializableExtra("extra");
		type = getIntent().getIntExtra("extraUType", 1);
		idolsAdapter = new FriendsAdapter(this, this, idols, 1);
		fansAdapter = new FriendsAdapter(this, this, fans, 2);
		ReportManager.report(getApplicationContext(),
				ReportType.ReportType_TimeSquare_UseCnt,
				R.string.TimeSquare_findFriend_info,
				null);
		if (type == 1) {
			ReportManager.report(getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findLikes_info,
					null);
		} else if (type == 2) {
			ReportManager.report(getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findFuns_info,
					null);
			// Starting on the fans tab clears the fans notification; initViews does the same for
			// this case again.
			App.getInstance().dismissNotification(NotificationService.FANS_NOTIFICATION);
		}
		
	}
	
	/**
	 * Integer.MAX_VALUE is the timestamp the loadPage comment treats as a pull-to-refresh.
	 */
	final void reloadTab(int groupId) {
		loadPage(groupId, Integer.MAX_VALUE);
	}
	
	/**
	 * Queries the cache with the flags opposite to loadPage's and prepends up to pageSize rows
	 * with addAll(0, ...), so the fetched rows appear above those already listed. Only an empty
	 * cache triggers a network request, which passes 1 as its last argument and newerCallback.
	 */
	final void requestTab(int groupId, int timestamp) {
		if (groupId == idolsTabId) {
			
			ArrayList cached = new FriendDao().query("r_idols",
					false,
					timestamp,
					true,
					pageSize);
			// On a hit, the prompt is hidden and finishRefresh followed by setLoadResult(true, "")
			// ends the list's pull state without asking the server.
			if (cached.size() > 0) {
				idols.addAll(0, cached);
				idolsAdapter.notifyDataSetChanged();
				idolsPrompt.setVisibility(View.GONE);
				idolsList.finishRefresh();
				idolsList.setLoadResult(
						true,
						"");
			} else {
				GetIdolsListRequest requestIdols = new GetIdolsListRequest(idolsTabId,
						newerCallback, user.token, pageSize,
						timestamp, 1);
				NetworkManager.getInstance().send(requestIdols);
			}
		} else if (groupId == fansTabId) {
			ArrayList cached = new FriendDao().query("r_fans",
					false,
					timestamp,
					true,
					pageSize);
			if (cached.size() > 0) {
				fans.addAll(0, cached);
				fansAdapter.notifyDataSetChanged();
				fansPrompt.setVisibility(View.GONE);
				fansList.finishRefresh();
				fansList.setLoadResult(
						true,
						"");
			} else {
				GetFansListRequest fansRequest = new GetFansListRequest(fansTabId,
						newerCallback, user.token, pageSize,
						timestamp, 1);
				NetworkManager.getInstance().send(fansRequest);
			}
		}
	}
	
	/**
	 * 获取缓存数据，Timestamp为最大值则下拉刷新。
	 * */
	final void loadPage(int groupId, int time) {
		// Cache hit: rows are appended at the end of idols, the empty prompt is hidden and the
		// pull state closed. Unless idolsExhausted, the newest page is then requested with
		// Integer.MAX_VALUE whatever time was passed. Example: a first load with 20 cached rows
		// shows those 20 at once and still sends one request for the newest 20.
		if (groupId == idolsTabId) {
			ArrayList cached = new FriendDao().query("r_idols",
					true,
					time,
					false,
					pageSize);
			if (cached.size() > 0) {
				idols.addAll(cached);
				idolsAdapter.notifyDataSetChanged();
				idolsPrompt.setVisibility(View.GONE);
				idolsList.finishRefresh();
				idolsList.setLoadResult(
						true,
						"");
				if (!idolsExhausted) {
					GetIdolsListRequest requestIdols = new GetIdolsListRequest(idolsTabId,
							newestCallback, user.token, pageSize,
							Integer.MAX_VALUE, 0);
					NetworkManager.getInstance().send(requestIdols);
				}
			} else {
				// Cache miss: the server is asked for the page at the same time value, with the
				// reply going to emptyCallback.
				GetIdolsListRequest requestIdols = new GetIdolsListRequest(idolsTabId,
						emptyCallback, user.token, pageSize, time, 0);
				NetworkManager.getInstance().send(requestIdols);
			}
		}
		// Same steps as the idols branch on r_fans, fans, fansAdapter and fansExhausted; its
		// follow-up request passes newestCallback.
		if (groupId == fansTabId) {
			ArrayList cached = new FriendDao().query("r_fans",
					true,
					time,
					false,
					pageSize);
			if (cached.size() > 0) {
				fans.addAll(cached);
				fansAdapter.notifyDataSetChanged();
				fansPrompt.setVisibility(View.GONE);
				fansList.finishRefresh();
				fansList.setLoadResult(
						true,
						"");
				if (!fansExhausted) {
					GetFansListRequest fansRequest = new GetFansListRequest(fansTabId,
							newestCallback, user.token, pageSize, Integer.MAX_VALUE, 0);
					NetworkManager.getInstance().send(fansRequest);
				}
			} else {
				GetFansListRequest fansRequest = new GetFansListRequest(fansTabId,
						emptyCallback, user.token, pageSize, time, 0);
				NetworkManager.getInstance().send(fansRequest);
			}
		}
	}
	
	/**
	 * Builds both pages, but only the starting tab's list is given its adapter and refresh
	 * listener and has its first load queued.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.topText)).setText(String.format(
				getString(R.string.friend_my)));
		boolean isIdol = (type == 1);
		idolsBtn = (TextView) findViewById(R.id.idolsBtn);
		fansBtn = (TextView) findViewById(R.id.fansBtn);
		
		idolsBtn.setBackgroundResource(isIdol ? R.drawable.img_square_friendbg_pressed
				: R.drawable.img_square_friendbg);
		fansBtn.setBackgroundResource(isIdol ? R.drawable.img_square_friendbg
				: R.drawable.img_square_friendbg_pressed);
		
		findViewById(R.id.topBackBtn).setOnClickListener(clickListener);
		idolsBtn.setOnClickListener(clickListener);
		fansBtn.setOnClickListener(clickListener);
		
		// The add-friend row shares clickListener with the back button and the two tab buttons.
		findViewById(R.id.addFriendParent).setOnClickListener(clickListener);
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		View idolsPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		idolsList = (PullListView) idolsPage.findViewById(R.id.pullListView);
		idolsPrompt = (TextView) idolsPage.findViewById(R.id.textPrompt);
		pageViews.add(idolsPage);
		
		View fansPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		fansList = (PullListView) fansPage.findViewById(R.id.pullListView);
		fansPrompt = (TextView) fansPage.findViewById(R.id.textPrompt);
		// The pages are added as idols first and fans second, so pager index 0 is idols and 1 is
		// fans, matching setCurrentItem in selectIdols and selectFans.
		pageViews.add(fansPage);
		
		FriendsPagerAdapter adapter = new FriendsPagerAdapter(this);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(isIdol ? 0 : 1);
		viewPager.setOnPageChangeListener(pageListener);
		
		if (isIdol) {
			idolsList.getListView().setAdapter(idolsAdapter);
			idolsList.getListView().setDivider(getResources().getDrawable(
					R.drawable.img_all_fenge_2));
			idolsList.getListView().setVerticalScrollBarEnabled(false);
			idolsList.setOnRefreshListener(idolsRefreshListener);
			runOnUiThread(new IdolsLoadTask(this));
		} else {
			fansList.getListView().setAdapter(fansAdapter);
			fansList.getListView().setDivider(getResources().getDrawable(
					R.drawable.img_all_fenge_2));
			fansList.getListView().setVerticalScrollBarEnabled(false);
			fansList.setOnRefreshListener(fansRefreshListener);
			runOnUiThread(new FansLoadTask(this));
		}
		
		// Repeats, for a fans start, the notification dismissal already done in initData.
		if (!isIdol)
			App.getInstance().dismissNotification(NotificationService.FANS_NOTIFICATION);
	}
	
	/**
	 * Only acts when the tab actually changes, so repeated calls send no duplicate report.
	 */
	final void selectIdols() {
		if (type != 1) {
			type = 1;
			idolsBtn.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			fansBtn.setBackgroundResource(R.drawable.img_square_friendbg);
			viewPager.setCurrentItem(0);
			ReportManager.report(getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findLikes_info,
					null);
		}
	}
	
	final void selectFans() {
		if (type != 2) {
			type = 2;
			// Each switch to fans clears the fans notification, before the visual update and the
			// report.
			App.getInstance().dismissNotification(NotificationService.FANS_NOTIFICATION);
			
			idolsBtn.setBackgroundResource(R.drawable.img_square_friendbg);
			fansBtn.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			viewPager.setCurrentItem(1);
			ReportManager.report(getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findFuns_info,
					null);
		}
	}
	
	/**
	 * Field initializers run before the constructor body, so both objects exist from construction;
	 * the receiver is registered only after initViews.
	 */
	private BroadcastReceiver    refreshReceiver = new ActionReceiver(this);
	public Runnable              loadRunnable    = new LoadRunnable(this);
	
	/**
	 * Registers refreshReceiver for com.um.rchanged broadcasts; onDestroy must unregister it.
	 */
	private void registerRefreshReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.um.rchanged");
		this.registerReceiver(refreshReceiver, filter);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_friend);
		initData();
		// Finishing here skips registerRefreshReceiver, which is why onDestroy checks user before
		// calling unregisterReceiver.
		if (user == null) {
			this.finish();
			return;
		}
		
		initViews();
		registerRefreshReceiver();
	}
	
	@Override
	protected void onDestroy() {
		// 只有在onCreate中注册过才注销
		if (user != null) {
			unregisterReceiver(refreshReceiver);
		}
		super.onDestroy();
	}
	
}
