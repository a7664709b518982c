/*
 * Checks WXEntryActivity from three sides. The first is the notice on a start with no stored
 * MainActivity value, and the login gate on the Tsquare and Timeline buttons. The second is the
 * handling of a WeChat response code in the _wxapi_baseresp_errcode extra. The third is the exit
 * prompt on the back key. nextStarted consumes the next started intent, so each click is checked
 * against its own intent rather than an earlier one.
 */
package com.um.youpai.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.um.youpai.App;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.ui.AccountLoginUI;
import com.um.youpai.ui.MaterialUI;
import com.um.youpai.ui.TPhotoUI;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
	/**
	 * getNextStartedActivity removes the intent it returns. If no activity was started it returns
	 * null, and this line then throws NullPointerException.
	 */
	private String nextStarted(WXEntryActivity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void firstLaunchShowsTheNoticeAndTheButtonsAreGatedByLogin() {
		// No MainActivity preference is written before setup here, unlike
		// backAsksAndOkEndsTheProcess, and the notice dialog is expected.
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		Dialog notice = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.main_Update_title), ((TextView) notice.findViewById(R.id.remind_dialog_keyword)).getText().toString());
		// In this notice the immediate-take-photo button is hidden, and the other button closes
		// the dialog.
		assertEquals(View.GONE, notice.findViewById(R.id.remind_dialog_immediateTakePhoto).getVisibility());
		notice.findViewById(R.id.remind_dialog_affterAgainSay).performClick();
		assertFalse(notice.isShowing());

		// With no current account, both buttons open AccountLoginUI instead of their own screens.
		App.getInstance().setCurrentAccount(null);
		activity.findViewById(R.id.Main_Tsquare).performClick();
		assertEquals(AccountLoginUI.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.Main_Timeline).performClick();
		assertEquals(AccountLoginUI.class.getName(), nextStarted(activity));

		// Once any account is set, Tsquare opens MaterialUI and Timeline opens TPhotoUI.
		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		activity.findViewById(R.id.Main_Tsquare).performClick();
		assertEquals(MaterialUI.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.Main_Timeline).performClick();
		assertEquals(TPhotoUI.class.getName(), nextStarted(activity));
	}

	@Test
	public void weChatResponsesShowTheirResultAndSuccessIsBroadcast() {
		// Code 0 is expected to give the success toast, one RESPONSE_ACTION broadcast and a
		// finishing activity.
		Intent ok = new Intent(App.getInstance(), WXEntryActivity.class).putExtra("_wxapi_baseresp_errcode", 0);
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, ok).setup().get();
		assertEquals(activity.getString(R.string.weixin_errcode_success), ShadowToast.getTextOfLatestToast());
		assertEquals(WXEntryActivity.RESPONSE_ACTION, shadowOf(App.getInstance()).getBroadcastIntents().get(0).getAction());
		assertTrue(activity.isFinishing());

		// The same activity gets code -4, which is expected to give the deny toast. The broadcast
		// count stays at 1, so only success broadcasts.
		activity.onNewIntent(new Intent().putExtra("_wxapi_baseresp_errcode", -4));
		assertEquals(activity.getString(R.string.weixin_errcode_deny), ShadowToast.getTextOfLatestToast());
		assertEquals(1, shadowOf(App.getInstance()).getBroadcastIntents().size());
	}

	@Test
	public void backAsksAndOkEndsTheProcess() {
		App.getInstance().getSharedPreferences("youpai", Context.MODE_PRIVATE).edit().putString("MainActivity", "V 02.00.00").commit();
		WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		// A true return means the back key is consumed, and the exit dialog appears instead of the
		// activity closing.
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.main_Exit), ((TextView) exit.findViewById(R.id.common_dialog_message)).getText().toString());
		exit.findViewById(R.id.common_dialog_button_left).performClick();
		// Confirming kills the app's own process rather than only finishing the activity;
		// ShadowProcess records the kill.
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
