/*
 * Exercises the home screen with Robolectric: the first-run reminder dialog, each navigation
 * control, the timeline's login gate, a widget launch, the back-key exit dialog and the handling
 * of a picked photo. Each test builds a fresh activity through open. The tests read started
 * screens from the activity's shadow, where each read consumes one started intent. Several tests
 * pause and resume the controller, because the screen accepts a new navigation only after it has
 * come back to the foreground.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.KeyEvent;
import android.widget.CheckBox;

import com.um.youpai.App;
import com.um.youpai.net.data.account.Account;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	/**
	 * Creates, starts and resumes the activity; a null intent gives Robolectric's default launch.
	 */
	private ActivityController<MainActivity> open(Intent intent) {
		return Robolectric.buildActivity(MainActivity.class, intent).setup();
	}

	/**
	 * Returns null when no screen was started, so a caller can assert that a click did nothing.
	 */
	private String nextStarted(Activity activity) {
		Intent next = shadowOf(activity).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void firstRunShowsTheReminderAndSavesItsCheckbox() {
		MainActivity activity = open(null).get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((CheckBox) dialog.findViewById(R.id.common_dialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.remind_dialog_affterAgainSay).performClick();
		assertTrue(App.getInstance().getSharedPreferences("moka", Context.MODE_PRIVATE).getBoolean("timeSettingRemind", false));
		assertTrue(!dialog.isShowing());
		assertEquals("V 02.03.00", activity.getSharedPreferences("youpai", Context.MODE_PRIVATE).getString("MainActivity", ""));
	}

	@Test
	public void eachControlOpensItsScreenOnce() {
		// The ids and screens arrays are paired by index, so they must keep the same length and
		// order.
		int[] ids = { R.id.Main_TakePhoto, R.id.Main_TimeAblum, R.id.Main_Puzzle, R.id.Main_Tuqu, R.id.Main_Tsquare, R.id.Main_More };
		Class[] screens = { TakePhotoActivity.class, MokaAlbumActivity.class, AlbumListActivity.class, TuquActivity.class,
				TSquareGroups.class, MoreActivity.class };
		ActivityController<MainActivity> controller = open(null);
		MainActivity activity = controller.get();
		for (int i = 0; i < ids.length; i++) {
			activity.findViewById(ids[i]).performClick();
			Intent next = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// The take-photo screen is opened with show_album set. A second control clicked before
			// the home screen pauses starts nothing, which shows that one click locks navigation
			// until the screen resumes.
			if (i == 0) {
				assertTrue(next.getBooleanExtra("show_album", false));
				activity.findViewById(R.id.Main_Puzzle).performClick();
				assertNull(nextStarted(activity));
			}
			// The pause and resume release that lock, so the next control in the loop can start
			// its screen.
			controller.pause().resume();
		}
	}

	@Test
	public void timelineAsksForLoginWithoutAnAccount() {
		MainActivity activity = open(null).get();
		// The account is cleared after setup, so the first timeline click goes to login. With an
		// account set, the same control opens the timeline instead.
		App.getInstance().setCurrentAccount(null);
		activity.findViewById(R.id.Main_Timeline).performClick();
		assertEquals(AccountLoginUI.class.getName(), nextStarted(activity));

		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		activity.findViewById(R.id.Main_Timeline).performClick();
		assertEquals(TPhotoUI.class.getName(), nextStarted(activity));
	}

	@Test
	public void widgetActionOpensItsScreenWithoutTheReminder() {
		// The widget action alone picks the target. The screen forwards to take-photo with
		// show_album set, and the reminder dialog is never shown.
		MainActivity activity = open(new Intent("com.um.youpai.widget.takephoto")).get();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TakePhotoActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("show_album", false));
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void backAsksAndTheOkButtonFinishesAndClearsSharedState() {
		ActivityController<MainActivity> controller = open(null);
		MainActivity activity = controller.get();
		// Dismissing the first-run reminder makes the exit dialog the latest dialog after the back
		// key.
		ShadowDialog.getLatestDialog().dismiss();
		assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = ShadowDialog.getLatestDialog();
		// The left button confirms the exit; after destroy, the app-wide shared list must be
		// empty.
		exit.findViewById(R.id.common_dialog_button_left).performClick();
		assertTrue(activity.isFinishing());
		controller.destroy();
		assertTrue(App.sharedList.isEmpty());
	}

	@Test
	public void pickedPhotoOpensTheEditorAndABadOneShowsTheFailure() throws Exception {
		ActivityController<MainActivity> controller = open(null);
		MainActivity activity = controller.get();
		File good = File.createTempFile("pick", ".png");
		FileOutputStream out = new FileOutputStream(good);
		// A real 40 x 30 PNG, so that decoding the picked file succeeds.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The editor is started only after the screen resumes, so the pause and resume come before
		// the started intent is read. The intent carries the file path and ACTIVITYJUMP 1.
		activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(good)));
		controller.pause().resume();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(EmbellishPhotoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(good.getPath(), next.getStringExtra("PHOTOPATH"));
		assertEquals(1, next.getIntExtra("ACTIVITYJUMP", 0));

		// createTempFile leaves the file empty, so decoding fails and the main_Fail toast is
		// shown.
		File bad = File.createTempFile("pick", ".png");
		activity.onActivityResult(7, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(bad)));
		assertEquals(activity.getString(R.string.main_Fail), ShadowToast.getTextOfLatestToast());
	}
}
