/*
 * Lets the user write one invitation and posts it to Sina or Tencent, tagging each friend whose id
 * arrived in the intent with an @-mention. loadExtras reads the platform and the ids, and
 * initViews builds the editor around a default text. The helper listeners created with this
 * activity call back into insertTopicTag and shareInvite. shareInvite packs the mentions into as
 * few posts as fit the 140-character budget, queues one share task per post, and closes the
 * screen.
 */
package com.um.youpai.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.open.share.sina.SinaSharOption;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;
import com.open.share.tencent.TencentSharOption;
import com.open.share.util.NetworkUtil;
import com.um.util.LogUtils;
import com.um.youpaisa.R;

import java.util.ArrayList;

public class ROpenFriendsInviteUI extends BaseActivity {

	// 1 = Sina, 2 = Tencent
	private int openType = 1;
	EditText inviteText;
	TextView alertInfoView;
	private final int maxTextLength = 100;
	/**
	 * Friend ids from the "Uids" extra; shareInvite turns each one into an @-mention.
	 */
	private ArrayList uids = null;

	/**
	 * Walks the text collecting #topic# pairs. For "a#x#b#y#": the first tag is at 1, the next tag
	 * is searched from 3 and found at 3, giving "#x#". The scan resumes at 4, finds 5 and 7,
	 * giving "#y#", then stops at 8 because no tag is left.
	 */
	private ArrayList extractTopics(String text, int fromIndex) {
		ArrayList topics = new ArrayList(2);
		int position = fromIndex, startIndex, endIndex;
		while (position != -1) {
			startIndex = text.indexOf("#", position);
			// a topic needs at least one character between its two tags
			endIndex = text.indexOf("#", startIndex + "#".length() + 1);
			// An empty "##" never counts, because the search for the closing tag starts past the
			// character right after the opening one.
			if (startIndex == -1 || endIndex == -1) {
				break;
			}
			LogUtils.log("startIndex:" + startIndex + "endIndex:" + endIndex,
					"-----------------");
			LogUtils.log("substring:" + text.substring(startIndex, endIndex + "#".length()),
					"-----------------");
			// The stored topic keeps both tags.
			topics.add(text.substring(startIndex, endIndex + "#".length()));
			position = endIndex + "#".length();
		}
		return topics;
	}

	private TextWatcher textWatcher = new InviteTextWatcher(this);

	private View.OnClickListener clickListener = new InviteClickListener(this);

	/**
	 * The platform defaults to 1 (Sina) when the extra is absent. This must run before initViews,
	 * because the default text depends on openType.
	 */
	private void loadExtras() {
		openType = getIntent().getIntExtra("extraOpen", 1);
		uids = (ArrayList) getIntent().getSerializableExtra("Uids");
	}

	private void initViews() {
		String defaultText;
		LinearLayout view = (LinearLayout) getLayoutInflater().inflate(
				R.layout.act_open_invite, null);
		setContentView(view);
		view.setOnClickListener(clickListener);
		Button cancel = (Button) findViewById(R.id.topBackBtn);
		Button send = (Button) findViewById(R.id.topConfrimBtn);
		send.setText(getString(R.string.share_send));
		TextView title = (TextView) findViewById(R.id.topText);
		title.setText(getString(R.string.inviteFriend_title));

		inviteText = (EditText) findViewById(R.id.inviteEditText);
		// For Sina the app name is wrapped in tags so it reads as a topic; for Tencent it is
		// inserted plainly.
		defaultText = String
				.format(getString(R.string.inviteFriend_share_suffix),
						(openType == 1 ? "#"
								+ getString(R.string.app_name) + "#" : getString(R.string.app_name)));
		inviteText.setText(defaultText);
		// Capping input at 100 characters leaves at least 40 of the 140-character post budget for
		// mentions.
		inviteText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				maxTextLength) });
		inviteText.addTextChangedListener(textWatcher);
		inviteText.post(new InviteCountRunnable(this));
		inviteText.setOnEditorActionListener(new InviteEditorActionListener(
				this));
		alertInfoView = (TextView) findViewById(R.id.share_alert_info);
		View topicBtn = findViewById(R.id.share_btn_topic);
		topicBtn.setOnClickListener(clickListener);
		cancel.setOnClickListener(clickListener);
		send.setOnClickListener(clickListener);
	}

	/**
	 * Allows at most two filled topics. Below that it inserts an empty pair at the cursor and
	 * forces the keyboard open; otherwise it only shows a limit toast.
	 */
	final void insertTopicTag() {
		ArrayList topics = extractTopics(inviteText.getText().toString(), 0);
		if (topics.size() < 2) {
			inviteText.getText().insert(inviteText.getSelectionStart(), "##");
			// After the insert the cursor sits past the pair, so stepping back one character
			// places it between the two tags.
			inviteText.setSelection(inviteText.getSelectionEnd() - "#".length());
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(inviteText, InputMethodManager.SHOW_FORCED);
			return;
		}
		showToast(getString(R.string.share_topic_limit), true);
	}

	/**
	 * Quietly ignores unknown platforms, and stops with a toast when there is no network or the
	 * text is empty.
	 */
	final void shareInvite() {
		if (openType != 1
				&& openType != 2)
			return;
		if (!NetworkUtil.isNetworkAvailable()) {
			showToast(getString(R.string.more_detect_internet), true);
			return;
		}
		String content = inviteText.getText().toString();
		if (TextUtils.isEmpty(content)) {
			showToast(getString(R.string.luck_share_need_input), true);
			return;
		}
		// split the mentions over several posts so that each stays within 140 characters
		ArrayList list_shares = new ArrayList();
		// Example: a 100-character text leaves a limit of 40. Each mention is the id plus two
		// characters, so 10-character ids cost 12 each. Three fit (36), and a fourth would reach
		// 48, so five ids yield one post with three mentions and one with two.
		int limit = 140 - content.length(), pos = 0;
		String replaceStr = "@%s；";
		StringBuffer inviteStrs = new StringBuffer();
		for (int i = 0; i < uids.size(); i++) {
			String str = String.format(replaceStr, uids.get(i));
			if (inviteStrs.length() + str.length() <= limit) {
				inviteStrs.append(str);
			} else {
				list_shares.add(inviteStrs.toString() + content);
				inviteStrs.setLength(0);
				inviteStrs.append(str);
			}
			// On the last id the pending batch is flushed, so the trailing mentions are never
			// dropped.
			if (i == uids.size() - 1 && inviteStrs.length() > 0) {
				list_shares.add(inviteStrs.toString() + content);
			}
		}
		for (pos = 0; pos < list_shares.size(); pos++) {
			Bundle args = new Bundle();
			args.putString("bundle_key_text", (String) list_shares
					.get(pos));
			args.putString("bundle_key_latitude", "0.0");
			args.putString("bundle_key_longitude", "0.0");
			args.putString("bundle_key_picurl",
					getString(R.string.inviteFriend_share_appIntroduce));
			if (openType == 1) {
				SinaSharOption option = new SinaSharOption();
				ShareTask task = option.createShareTask(args, null);
				TaskManager.getInstance().addTask(task);
			} else if (openType == 2) {
				TencentSharOption option = new TencentSharOption();
				ShareTask task = option.createShareTask(args, null);
				TaskManager.getInstance().addTask(task);
			}
		}
		// Runs once the tasks are queued, without waiting for them to finish.
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		loadExtras();
		initViews();
	}

}
