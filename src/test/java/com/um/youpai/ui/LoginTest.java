package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.open.share.sina.SinaTokenBean;
import com.open.share.util.TokenStore;
import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.data.AccountDao;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	/**
	 * Types into both fields and clicks, so repeated calls on the same screen overwrite the text
	 * of the previous attempt.
	 */
	private void logIn(AccountLoginUI login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
	}

	@Test
	public void timelineLoginLandsOnTheTimelineAndIsRestoredAtTheNextStart() throws Exception {
		StandInServer server = TestServer.start();
		server.store.addUser("u7", "secret").phone = "13900000000";
		SinaTokenBean saved = new SinaTokenBean();
		saved.uid = "s7";
		saved.access_token = "t7";
		// One hour past the current clock in milliseconds, so the token is still current when the
		// login pulls it.
		saved.expires_in = System.currentTimeMillis() + 3600000;
		// Stored on the server under platform key 1 in the bean's string form; a successful login
		// should bring it down to the phone.
		server.store.users.get("u7").tokens.put(1, saved.toString());
		App app = App.getInstance();
		app.setCurrentAccount(null);

		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		home.findViewById(R.id.Main_Timeline).performClick();
		Intent toLogin = shadowOf(home).getNextStartedActivity();
		final AccountLoginUI login = Robolectric.buildActivity(AccountLoginUI.class, toLogin).setup().get();

		// An empty password is refused on the phone, so the toast is already there and needs no
		// waiting.
		logIn(login, "13900000000", "");
		assertEquals(app.getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());

		logIn(login, "13900000000", "wrong");
		// The server's answer arrives asynchronously, so await polls until its toast shows; the
		// screen must stay open and no account may be set.
		TestServer.await(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertNull(app.getCurrentAccount());

		logIn(login, "13900000000", "secret");
		TestServer.await(() -> login.isFinishing());
		assertEquals(TPhotoUI.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("u7", app.getCurrentAccount().getUserId());
		assertEquals("13900000000", new AccountDao().load("u7").getMobile());
		final SinaTokenBean pulled = new SinaTokenBean();
		// The token is pulled after the login screen closes, so each poll reloads it from
		// TokenStore until the server's value appears.
		TestServer.await(() -> {
			TokenStore.loadToken(app, 1, pulled);
			return "t7".equals(pulled.access_token);
		});

		// Clearing the account and calling onCreate again stands for a restart; the account must
		// come back from the "currentID" preference that the login wrote.
		app.setCurrentAccount(null);
		app.onCreate();
		assertEquals("u7", app.getCurrentAccount().getUserId());
		assertTrue(app.getSharedPreferences("moka", Context.MODE_PRIVATE).contains("currentID"));
		server.stop();
	}
}
