/*
 * Lets the user invite friends through a Sina row and a Tencent row and lists contacts, first from
 * the ContactDao cache and then through a FriendListRequest. Clicks on the rows and the back
 * button go to one shared listener, and the rows carry tags 1 and 2. Share results come back
 * either in onActivityResult for request code 1 or through a receiver for com.open.share
 * broadcasts. A successful Sina share saves a preference, posts a selection runnable to the
 * handler and, if the settings allow, sends a follow request. onDestroy unregisters the receiver
 * once and cancels the contact request by its id.
 */
package com.um.youpai.ui;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.open.share.SnsPlatformManager;
import com.open.share.sina.SinaAuthHelper;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;
import com.um.util.PreferenceUtil;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpai.App;
import com.um.youpai.db.ContactDao;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.FriendListRequest;
import com.um.youpai.request.SaveWeiboRequest;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class ROpenFriendsAddedUI extends BaseActivity {
	ListView             contactList;
	
	FriendsAddedAdapter inviteAdapter;
	ArrayList            contacts = new ArrayList();
	Handler              handler  = new Handler();
	/**
	 * Set just before the receiver is registered, so onDestroy unregisters only when initViews
	 * ran, and only once.
	 */
	private boolean      receiverRegistered;
	
	/**
	 * One id per instance, used for the contact list request and for cancelling it in onDestroy.
	 */
	private int          requestId;
	
	/**
	 * The click listener and share receiver are built here because initViews attaches and
	 * registers them during onCreate.
	 */
	public ROpenFriendsAddedUI() {
		receiverRegistered = false;
		requestId = IdGenerator.nextId();
		
		clickListener = new AddedClickListener(this);
		shareReceiver = new AddedShareReceiver(this);
	}
	
	private void initAdapter() {
		inviteAdapter = new FriendsAddedAdapter(this, this, contacts);
	}
	
	/**
	 * 设置用户已通过微博添加好友
	 * */
	final void markShared(final int type) {
		// The key is built from the type; for type 1 it is "1_isSelected" in the openshare_setting
		// preferences.
		PreferenceUtil.putBoolean("openshare_setting", type + "_isSelected", true);
		
		// handler was created with the activity, so the selection runnable runs later through its
		// message queue rather than inside this call.
		postSelection(type);
		followAccount(type);
	}
	
	private void postSelection(final int type) {
		
		handler.post(new ShareAuthHelper(this, type));
	}
	
	/**
	 * 第三方平台绑定: <br>
	 * type = 1 新浪<br>
	 * type = 2 腾讯<br>
	 */
	final void syncBinding(int type) {
		// Both conditions must hold: the dynamic "<type>_isBind" preference, which counts as true
		// when never stored, and a signed-in account, whose token goes into the request. The
		// request carries no callback, so any reply is not handled here.
		if (PreferenceUtil.getBoolean("openshare_setting_dynamic", type + "_isBind", true) && App.getInstance()
				.getCurrentAccount() != null) {
			SaveWeiboRequest request = new SaveWeiboRequest(App.getInstance()
					.getCurrentAccount()
					.getUserId(),
					type, IdGenerator.nextId(), null);
			NetworkManager.getInstance().send(request);
		}
	}
	
	/**
	 * 关注平台 type:<br>
	 * 1 yibo<br>
	 * 2 qq
	 * */
	private void followAccount(int type) {
		// Each platform has its own follow switch, which defaults to true; a type other than 1 or
		// 2 sends nothing.
		if (type == 1) {
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic", "1_isFollow", true)) {
				Bundle params = new Bundle();
				params.putString("bundle_key_uid", "1000000000");
				ShareTask follow_yibo = SnsPlatformManager.getInstance()
						.createFollowRequest(1,
								params,
								null);
				TaskManager.getInstance().addTask(follow_yibo);
			}
		} else if (type == 2) {
			if (PreferenceUtil.getBoolean("openshare_setting_dynamic", "2_isFollow", true)) {
				Bundle params = new Bundle();
				params.putString("bundle_key_uid", "example_account");
				ShareTask follow_qq = SnsPlatformManager.getInstance()
						.createFollowRequest(2,
								params,
								null);
				TaskManager.getInstance().addTask(follow_qq);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result with request code 1 reaches SinaAuthHelper. A true return
		// from it counts a Sina bind and marks type 1 as shared.
		if (resultCode == RESULT_OK) {
			if(requestCode == 1) {
			if (SinaAuthHelper.handleAuthResult(requestCode, resultCode, data, this)) {
				ReportManager.report(getApplicationContext(),
						ReportType.ReportType_PfBind_BindCnt,
						R.string.Pf_type_Sina,
						null);
				markShared(1);
			}
			}
		}
	}
	
	private View.OnClickListener clickListener;
	private BroadcastReceiver  shareReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ReportManager.report(getApplicationContext(),
				ReportType.ReportType_TimeSquare_UseCnt,
				R.string.TimeSquare_friend_invite,
				null);
		setContentView(R.layout.r_openfriend_join);
		initAdapter();
		initViews();
	}
	
	private void initViews() {
		Button back = (Button) findViewById(R.id.topBackBtn);
		
		TextView title = (TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.addFriend_title));
		
		// The two rows share one layout; their background, icon, text and tag are set here, and
		// tags 1 and 2 identify the platform.
		View sinaLayout = findViewById(R.id.item_0);
		sinaLayout.setBackgroundResource(R.drawable.selector_img_all_top_frame);
		((ImageView) sinaLayout.findViewById(R.id.left)).setBackgroundResource(R.drawable.img_share_management_sinaicon);
		((TextView) sinaLayout.findViewById(R.id.tv_list_item)).setText(getString(R.string.addFriend_inviteFromSina));
		sinaLayout.setTag(1);
		
		View tenLayout = findViewById(R.id.item_1);
		tenLayout.setBackgroundResource(R.drawable.selector_img_all_bottom_frame);
		((ImageView) tenLayout.findViewById(R.id.left)).setBackgroundResource(R.drawable.img_share_management_tencenticon);
		((TextView) tenLayout.findViewById(R.id.tv_list_item)).setText(getString(R.string.addFriend_inviteFromTen));
		tenLayout.setTag(2);
		
		contactList = (ListView) findViewById(R.id.ContactList_contact_listview);
		contactList.setAdapter(inviteAdapter);
		contactList.setDivider(getResources().getDrawable(R.drawable.img_all_fenge_2));
		// The list stays invisible until loadContacts finds cached rows to show.
		contactList.setVisibility(View.INVISIBLE);
		
		contactList.setSelector(android.R.color.transparent);
		contactList.setCacheColorHint(0);
		contactList.setVerticalFadingEdgeEnabled(false);
		contactList.setHorizontalFadingEdgeEnabled(false);
		contactList.setHorizontalScrollBarEnabled(false);
		contactList.setVerticalScrollBarEnabled(false);
		
		back.setOnClickListener(clickListener);
		sinaLayout.setOnClickListener(clickListener);
		tenLayout.setOnClickListener(clickListener);
		
		// The flag is set before registering, which pairs it with the single unregisterReceiver
		// call in onDestroy.
		receiverRegistered = true;
		registerShareReceiver();
		loadContacts();
	}
	
	/**
	 * Cached rows replace the list contents at once and make the list visible. The network request
	 * is sent either way, with ContactsLoadCallback handling its reply. An empty cache leaves the
	 * list hidden and unchanged.
	 */
	private void loadContacts() {
		ArrayList cache = new ContactDao().getAll();
		if (cache.size() > 0) {
			contacts.clear();
			contacts.addAll(cache);
			inviteAdapter.notifyDataSetChanged();
			contactList.setVisibility(View.VISIBLE);
		}
		
		FriendListRequest request = new FriendListRequest(requestId,
				new ContactsLoadCallback(this));
		NetworkManager.getInstance().send(request);
	}
	
	private void registerShareReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.open.share");
		registerReceiver(shareReceiver, filter);
	}
	
	@Override
	protected void onDestroy() {
		if (receiverRegistered) {
			unregisterReceiver(shareReceiver);
			receiverRegistered = false;
		}
		// Runs whether or not the receiver was registered, using the id assigned in the
		// constructor.
		NetworkManager.getInstance().cancel(requestId);
		super.onDestroy();
	}
}
