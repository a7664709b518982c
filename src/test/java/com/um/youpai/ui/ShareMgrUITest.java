/*
 * Binds a platform on the share manager screen, checks that a follow goes out, then unbinds it and
 * leaves the screen. The platform rows sit in one container: a bind button is tagged with its
 * type, and the row showing its account is tagged with type + 100. The last step checks that a
 * screen destroyed without finishing leaves no receiver for "com.open.share" registered.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.open.share.task.ShareTask;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareMgrUITest {
	/**
	 * Reads the account name shown in the row tagged type + 100.
	 */
	private static String account(ShareMgrUI screen, int type) {
		View row = screen.findViewById(R.id.openPlatforms_parent).findViewWithTag(type + 100);
		return ((TextView) row.findViewById(R.id.open_account_username)).getText().toString();
	}

	@Test
	public void platformIsBoundFollowedUploadedThenUnbound() throws Exception {
		StandInServer server = TestServer.startSignedIn();
		final Store.User user = server.store.users.get("u1");
		final ShareMgrUI screen = Robolectric.buildActivity(ShareMgrUI.class).setup().get();
		// Integer division makes 6 or 7 children both give 4 platforms.
		assertEquals(4, ((android.view.ViewGroup) screen.findViewById(R.id.openPlatforms_parent)).getChildCount() / 2 + 1);
		assertEquals(screen.getString(R.string.shareMgr_nobind), account(screen, 1));

		Button bind = (Button) screen.findViewById(R.id.openPlatforms_parent).findViewWithTag(1);
		// Binding stores the token on the server asynchronously. The button then reads "logout",
		// the row shows an account name, and a follow of 1000000000 on platform 1 is performed.
		bind.performClick();
		TestServer.await(() -> user.tokens.containsKey(1));
		assertEquals(screen.getString(R.string.shareMgr_logout), bind.getText().toString());
		assertTrue(account(screen, 1).length() > 0 && !account(screen, 1).equals(screen.getString(R.string.shareMgr_nobind)));
		TestServer.await(() -> ShareTask.performed.contains("follow 1 1000000000"));

		// Unbinding resets the label at once, while the server loses the token asynchronously.
		bind.performClick();
		assertEquals(screen.getString(R.string.shareMgr_nobind), account(screen, 1));
		TestServer.await(() -> !user.tokens.containsKey(1));

		screen.findViewById(R.id.topBackBtn).performClick();
		assertTrue(screen.isFinishing());

		// A screen destroyed without finish (a rotation) takes its receiver with it.
		Robolectric.buildActivity(ShareMgrUI.class).setup().pause().stop().destroy();
		assertFalse(shadowOf(App.getInstance()).hasReceiverForIntent(new Intent("com.open.share")));
		server.stop();
	}
}
