/*
 * Lists the user's friends from the Sina or Tencent account chosen by the "extraOpen" extra, and
 * lets them pick some to invite. Friend pages are fetched as tasks on the shared TaskManager. Each
 * response is parsed into ContactIndex entries by parseSinaUsers or parseTencentUsers, and those
 * entries fill the friends list the adapter shows. A letter sidebar and a floating letter overlay,
 * added straight to the WindowManager, help jump through the list. The picked ids are handed to
 * ROpenFriendsInviteUI.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.open.share.listener.ShareAuthListener;
import com.open.share.sina.api.SinaFriendsOption;
import com.open.share.task.TaskManager;
import com.open.share.tencent.api.TencentFriendsOption;
import com.um.widget.LetterListView;
import com.um.widget.LoadListener;
import com.um.widget.PullListView;
import com.um.youpai.logic.ContactHelper;
import com.um.youpai.model.ContactIndex;
import com.um.youpaisa.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ROpenFriendsListUI extends BaseActivity {
	private Handler handler = new Handler();
	private final int pageSize = 30;
	// 1 = Sina, 2 = Tencent
	int openType = 1;
	/**
	 * Owned by the activity but shared with the adapter. Its size also serves as the offset for
	 * the next page request.
	 */
	ArrayList friends = new ArrayList();
	ContactsAdapter adapter;
	PullListView contactList;
	LetterListView letterList;
	TextView letterOverlay;
	ContactHelper cache = new ContactHelper();
	/**
	 * Posted on handler by other listeners; onDestroy drops it so it never runs after the overlay
	 * is removed.
	 */
	Runnable hideOverlayTask = new HideLetterRunnable(this);

	/**
	 * Creates the adapter as well, so it must run before initViews binds the adapter to the list.
	 */
	private void loadExtras() {
		openType = getIntent().getIntExtra("extraOpen", 1);
		adapter = new ContactsAdapter(this, this, friends);

	}

	private LoadListener refreshListener = new FriendsListLoadListener(this);

	/**
	 * First-page request: asks for 10 entries at the given index, and its result goes to
	 * firstPageCallback rather than nextPageCallback.
	 */
	final void requestFriends(int index) {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_perPageSize", 10);
		bundle.putInt("bundle_key_pageIndex", index);
		if (openType == 1) {
			SinaFriendsOption option = new SinaFriendsOption(bundle,
					firstPageCallback);
			TaskManager.getInstance().addTask(option);
		} else if (openType == 2) {
			TencentFriendsOption option = new TencentFriendsOption(bundle,
					firstPageCallback);
			TaskManager.getInstance().addTask(option);
		}
	}

	private ShareAuthListener firstPageCallback = new SearchCallback(this);
	private ShareAuthListener nextPageCallback = new FriendsSearchCallback(this);

	/**
	 * Reads the "users" array. A missing array or malformed JSON lands in the catch, so the caller
	 * gets whatever was parsed before the failure, possibly an empty list.
	 */
	final ArrayList parseSinaUsers(String json) {
		ArrayList friends = new ArrayList();
		try {
			JSONArray array = new JSONObject(json).optJSONArray("users");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				ContactIndex contact = new ContactIndex();
				// The sortIndex value records the source platform: 1 for Sina, 2 for Tencent.
				contact.sortIndex = 1;
				contact.name = object.optString("screen_name");
				contact.nickname = object.optString("name");
				contact.remark = object.optString("avatar_large");
				// The sort letter comes from the nickname, not the account name.
				contact.pinyin = contact.getSortLetter(contact.nickname);
				friends.add(contact);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return friends;
	}

	/**
	 * Same contract as parseSinaUsers, but it reads data.info. A missing "data" object also ends
	 * in the catch and yields an empty list.
	 */
	final ArrayList parseTencentUsers(String json) {
		ArrayList friends = new ArrayList();
		try {
			JSONArray array = new JSONObject(json).optJSONObject("data")
					.optJSONArray("info");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = (JSONObject) array.get(i);
				ContactIndex contact = new ContactIndex();
				contact.sortIndex = 2;
				contact.name = object.optString("name");
				contact.nickname = object.optString("nick");
				// "/100" is appended to the head value before it is stored as remark.
				contact.remark = object.optString("head") + "/100";
				contact.pinyin = contact.getSortLetter(contact.nickname);
				friends.add(contact);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return friends;
	}

	private View.OnClickListener clickListener = new FriendsListClickListener(
			this);

	@Override
	protected void onDestroy() {
		// The pending hide task is cancelled before the overlay leaves the window, and removeView
		// relies on createOverlay having added it in onCreate.
		handler.removeCallbacks(hideOverlayTask);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.removeView(letterOverlay);
		super.onDestroy();
	}

	private void initViews() {
		Button cancel = (Button) findViewById(R.id.topBackBtn);
		Button confrim = (Button) findViewById(R.id.topConfrimBtn);
		confrim.setText(getString(R.string.addFriend_invite));
		TextView title = (TextView) findViewById(R.id.topText);
		title
				.setText(getString(openType == 1 ? R.string.addFriend_inviteFromSina
						: R.string.addFriend_inviteFromTen));
		letterList = (LetterListView) findViewById(R.id.ContactList_letter_listView);
		letterList
				.setOnTouchingLetterChangedListener(new LetterSelectListener(this));
		contactList = (PullListView) findViewById(R.id.ContactList_contact_listview);
		contactList.getListView().setAdapter(adapter);
		contactList.getListView().setDivider(this.getResources()
				.getDrawable(R.drawable.img_all_fenge_2));
		contactList.getListView().setVerticalScrollBarEnabled(false);
		contactList.getListView()
				.setOnScrollListener(new FriendsListScrollListener(this));
		contactList.setOnRefreshListener(refreshListener);
		cancel.setOnClickListener(clickListener);
		confrim.setOnClickListener(clickListener);
	}

	/**
	 * Builds a large centred letter view that starts hidden. It uses the application context
	 * because the view is attached to the window manager, not to this layout.
	 */
	private void createOverlay() {
		letterOverlay = new TextView(getApplicationContext());
		letterOverlay.setTextColor(Color.rgb(250, 250, 250));
		letterOverlay.setShadowLayer(0.1F, 0, 2, Color.rgb(166, 163, 156));
		letterOverlay.setTextSize(50);
		letterOverlay.setGravity(Gravity.CENTER);
		letterOverlay.setBackgroundResource(R.drawable.img_choosepeople_letter_big);
		letterOverlay.setVisibility(View.GONE);
		// The not-focusable and not-touchable flags let taps and keys pass through to the list
		// beneath.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterOverlay, lp);
	}

	/**
	 * Appends a page of 30 using the current friend count as the index, so each call continues
	 * after what is already loaded. Results go to nextPageCallback.
	 */
	final void loadNextPage() {
		Bundle bundle = new Bundle();
		bundle.putInt("bundle_key_perPageSize", pageSize);
		bundle.putInt("bundle_key_pageIndex", friends.size());
		if (openType == 1) {
			SinaFriendsOption option = new SinaFriendsOption(bundle,
					nextPageCallback);
			TaskManager.getInstance().addTask(option);
		} else if (openType == 2) {
			TencentFriendsOption option = new TencentFriendsOption(bundle,
					nextPageCallback);
			TaskManager.getInstance().addTask(option);
		}
	}

	final void onLoadMore() {
		loadNextPage();
	}

	/**
	 * Sends the platform and the selected ids under the same extra keys the invite screen reads.
	 * With nothing selected it only shows a toast.
	 */
	final void inviteSelected() {
		if (adapter.getSelectedIds().size() > 0) {
			Intent intent = new Intent(this, ROpenFriendsInviteUI.class);
			intent.putExtra("extraOpen", openType);
			intent.putExtra("Uids", adapter.getSelectedIds());
			startActivity(intent);
		} else {
			showToast(getString(R.string.inviteFriend_selected_null), true);
		}
	}

	/**
	 * The order matters: the layout must exist before initViews looks up views, loadExtras must
	 * create the adapter first, and the overlay is added last.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.act_openfriends);
		loadExtras();
		initViews();
		createOverlay();
	}

}
