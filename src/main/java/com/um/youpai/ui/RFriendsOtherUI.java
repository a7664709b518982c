/*
 * Shows another user's followed accounts and followers on a two-page ViewPager, with a header
 * button for each page that shows which tab is selected. onCreate reads the target profile and the
 * starting tab from the Intent. It closes when the profile is missing, and hands off to RFriendsUI
 * when the target's token matches the current account's token. List requests go through
 * NetworkManager, tagged with the two tab ids made in the constructor. Replies arrive through the
 * listener and callback objects, each of which receives this activity. The idols and fans lists
 * back the two adapters, and selectIdols and selectFans keep type, the button backgrounds and the
 * pager in step.
 */
package com.um.youpai.ui;

import android.content.Intent;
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
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.request.GetFansListRequest;
import com.um.youpai.request.GetIdolsListRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class RFriendsOtherUI extends BaseActivity {
	TextView                    idolsBtn;
	TextView                    fansBtn;
	PullListView                idolsList;
	TextView                    idolsPrompt;
	PullListView                fansList;
	TextView                    fansPrompt;
	int                         type; // 1--idol, 2--fans
	private ProfileSettings     targetUser;
	OtherFriendsAdapter         idolsAdapter;
	OtherFriendsAdapter         fansAdapter;
	ArrayList                   pageViews = new ArrayList();
	ArrayList                   idols     = new ArrayList();
	ArrayList                   fans      = new ArrayList();
	/**
	 * Set once in the constructor from IdGenerator; requestTab and loadPage compare a group id
	 * against these to choose the idols or fans branch.
	 */
	int                         idolsTabId, fansTabId;
	private ViewPager.OnPageChangeListener pageListener;
	
	private ViewPager viewPager;
	
	private final int           pageSize          = 20;
	
	LoadListener                idolsRefreshListener, fansRefreshListener;
	private ResponseListener    newerCallback, olderCallback;
	private View.OnClickListener clickListener;
	
	/**
	 * Every listener and callback is built here, before onCreate, and each gets this activity;
	 * initViews attaches them to views later.
	 */
	public RFriendsOtherUI() {
		idolsTabId = IdGenerator.nextId();
		fansTabId = IdGenerator.nextId();
		
		pageListener = new OtherPageChangeListener(this);
		idolsRefreshListener = new OtherRefreshListener(this);
		fansRefreshListener = new OtherFansRefreshListener(this);
		newerCallback = new OtherLoadCallback(this);
		olderCallback = new OtherRefreshCallback(this);
		
		clickListener = new OtherClickListener(this);
	}

	/**
	 * Needs the launching Intent; type defaults to 1 (idols) when the extra is absent. The general
	 * find-friend report is always sent, and a second report names the starting tab. A type other
	 * than 1 or 2 sends only the first report.
	 */
	private void initData() {
		targetUser = (ProfileSettings) getIntent().getSerializableExtra(
				"extra");
		type = getIntent().getIntExtra("extraUType", 1);
		idolsAdapter = new OtherFriendsAdapter(this, this, idols, 1);
		fansAdapter = new OtherFriendsAdapter(this, this, fans, 2);
		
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
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.r_friend_other);
		
		initData();
		// Every request reads targetUser.token, so a missing profile closes the activity before
		// any view is built.
		if (targetUser == null) {
			this.finish();
			return;
		} else if (App.getInstance().getCurrentAccount() != null && App.getInstance()
				.getCurrentAccount()
				.getUserId()
				.equals(targetUser.token)) {
			startActivity(new Intent(this, RFriendsUI.class).putExtras(getIntent()));
			this.finish();
			return;
		}
		
		initViews();
	}
	
	/**
	 * Integer.MAX_VALUE as the timestamp asks loadPage for the page starting from the newest
	 * entry.
	 */
	final void reloadTab(int groupId) {
		loadPage(groupId, Integer.MAX_VALUE);
	}
	
	/**
	 * Both branches pass 1 as the last request argument and send the reply to newerCallback,
	 * whereas loadPage passes 0 and olderCallback. An id matching neither tab sends nothing.
	 */
	final void requestTab(int groupId, int timestamp) {
		if (groupId == idolsTabId) {
			
			GetIdolsListRequest requestIdols = new GetIdolsListRequest(idolsTabId, newerCallback,
					targetUser.token, pageSize, timestamp, 1);
			NetworkManager.getInstance().send(requestIdols);
			
		} else if (groupId == fansTabId) {
			GetFansListRequest requestFans = new GetFansListRequest(fansTabId, newerCallback,
					targetUser.token, pageSize, timestamp, 1);
			NetworkManager.getInstance().send(requestFans);
		}
	}
	
	/**
	 * The two checks are independent ifs, and each sends one request of pageSize, 20 entries, at
	 * the given timestamp. A group id equal to neither tab id sends nothing.
	 */
	final void loadPage(int groupId, int timeStamp) {
		if (groupId == idolsTabId) {
			GetIdolsListRequest requestIdols = new GetIdolsListRequest(idolsTabId, olderCallback,
					targetUser.token, pageSize, timeStamp, 0);
			NetworkManager.getInstance().send(requestIdols);
			
		}
		if (groupId == fansTabId) {
			GetFansListRequest requestFans = new GetFansListRequest(fansTabId, olderCallback,
					targetUser.token, pageSize, timeStamp, 0);
			
			NetworkManager.getInstance().send(requestFans);
		}
	}
	
	/**
	 * Only the starting tab's list gets its adapter, divider and refresh listener here. Only that
	 * tab's first load is queued, and because onCreate runs on the UI thread, runOnUiThread
	 * executes the task at once.
	 */
	private void initViews() {
		((TextView) findViewById(R.id.topText)).setText(String.format(
				getString(R.string.friend_other)));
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
		
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		
		// Both pages inflate the same layout, so each list and prompt must be found inside its own
		// page root; findViewById on the activity would not tell them apart.
		View idolsPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		idolsList = (PullListView) idolsPage.findViewById(R.id.pullListView);
		idolsPrompt = (TextView) idolsPage.findViewById(R.id.textPrompt);
		// The order of insertion fixes the page indexes: 0 is idols and 1 is fans, which
		// setCurrentItem relies on here and in selectIdols and selectFans.
		pageViews.add(idolsPage);
		
		View fansPage = getLayoutInflater().inflate(R.layout.r_friend_fragment,
				null);
		fansList = (PullListView) fansPage.findViewById(R.id.pullListView);
		fansPrompt = (TextView) fansPage.findViewById(R.id.textPrompt);
		pageViews.add(fansPage);
		
		OtherPagerAdapter adapter = new OtherPagerAdapter(this);
		viewPager.setAdapter(adapter);
		// The page listener is attached only after this jump to the starting page.
		viewPager.setCurrentItem(isIdol ? 0 : 1);
		viewPager.setOnPageChangeListener(pageListener);
		
		if (isIdol) {
			idolsList.getListView().setAdapter(idolsAdapter);
			idolsList.getListView().setDivider(getResources().getDrawable(
					R.drawable.img_all_fenge_2));
			idolsList.getListView().setVerticalScrollBarEnabled(false);
			idolsList.setOnRefreshListener(idolsRefreshListener);
			runOnUiThread(new OtherIdolsLoadTask(this));
		} else {
			fansList.getListView().setAdapter(fansAdapter);
			fansList.getListView().setDivider(getResources().getDrawable(
					R.drawable.img_all_fenge_2));
			fansList.getListView().setVerticalScrollBarEnabled(false);
			fansList.setOnRefreshListener(fansRefreshListener);
			runOnUiThread(new OtherFansLoadTask(this));
		}
		
	}
	
	/**
	 * Repeat calls while idols is already selected change nothing and send no duplicate report.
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
	
	/**
	 * Mirrors selectIdols for page 1; it returns at once when type is already 2.
	 */
	final void selectFans() {
		if (type != 2) {
			type = 2;
			idolsBtn.setBackgroundResource(R.drawable.img_square_friendbg);
			fansBtn.setBackgroundResource(R.drawable.img_square_friendbg_pressed);
			viewPager.setCurrentItem(1);
			ReportManager.report(getApplicationContext(),
					ReportType.ReportType_TimeSquare_UseCnt,
					R.string.TimeSquare_findFuns_info,
					null);
		}
	}
}
