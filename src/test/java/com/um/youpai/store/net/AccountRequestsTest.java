package com.um.youpai.store.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.open.share.sina.SinaTokenBean;
import com.open.share.util.TokenStore;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.request.LoginRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountRequestsTest {
	private StandInServer server;
	private Store.User user;

	@Before
	public void startServer() throws Exception {
		server = TestServer.start();
		user = server.store.addUser("u1", "old");
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * The server checks the password given here, so "bad" yields code 1 while "old" binds.
	 */
	private int send(int mode, String contact, String password) {
		TestServer.Result result = new TestServer.Result();
		new BindRequest(1, result, Account.create("u1", "", "", "", "", password, 0, 0, 3), contact, mode).run();
		return result.code();
	}

	@Test
	public void mailIsBoundAndUnboundOnlyWithTheRightPassword() {
		assertEquals(1, send(BindRequest.bindMail, "a@b.c", "bad"));
		assertEquals(0, send(BindRequest.bindMail, "a@b.c", "old"));
		assertEquals("a@b.c", user.email);
		assertEquals(0, send(BindRequest.unbindMail, "", "old"));
		assertEquals("", user.email);

		// A request keeps its own mode when another is made before it is sent.
		TestServer.Result result = new TestServer.Result();
		// The second request is built but never run, so only bind's own mode should reach the
		// server.
		BindRequest bind = new BindRequest(1, result, Account.create("u1", "", "", "", "", "old", 0, 0, 3), "d@e.f", BindRequest.bindMail);
		new BindRequest(1, result, Account.create("u1", "", "", "", "", "old", 0, 0, 3), "", BindRequest.unbindMail);
		bind.run();
		assertEquals("d@e.f", user.email);
	}

	@Test
	public void passwordIsSentAgainOnlyToAnAccountWithAPhoneOrMail() {
		TestServer.Result result = new TestServer.Result();
		new FindPasswordRequest(1, result, "u1", 0).run();
		// u1 has neither phone nor mail at this point, so recovery fails with code 5.
		assertEquals(5, result.code());
		user.phone = "13900000001";
		// Here recovery is looked up by phone number, and the server records the reset for u1.
		new FindPasswordRequest(1, result, "13900000001", 0).run();
		assertEquals(0, result.code());
		assertEquals("u1", server.store.passwordResets.get(0));
	}

	@Test
	public void newPasswordReplacesTheOldOne() {
		TestServer.Result result = new TestServer.Result();
		new SetPasswordRequest(1, result, "u1", "wrong", "new").run();
		assertEquals(2, result.code());
		new SetPasswordRequest(1, result, "u1", "old", "new").run();
		assertEquals(0, result.code());
		// After the change the old password no longer signs in (code 2), while the new one does.
		new LoginRequest("u1", "old", true, true, 1, result).run();
		assertEquals(2, result.code());
		new LoginRequest("u1", "new", true, true, 1, result).run();
		assertEquals(0, result.code());
	}

	@Test
	public void platformSignInCreatesTheAccountSavesTheTokenAndUploadsTheHead() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8x8 PNG served from the store is the head image the token points to.
		android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		server.store.files.put("sina_head.png", png.toByteArray());
		SinaTokenBean token = new SinaTokenBean();
		token.uid = "12345";
		token.access_token = "tok";
		// expires_in is set one hour ahead, as an absolute time in milliseconds.
		token.expires_in = System.currentTimeMillis() + 3600000;
		token.name = "Weibo Name";
		token.head = server.fileUrl("sina_head.png");
		// The token is saved in TokenStore under key 1, where the sign-in request below picks up
		// its name, head and access token.
		TokenStore.saveToken(App.getInstance(), 1, token);

		TestServer.Result result = new TestServer.Result();
		new ThirdPartyLoginRequest(1, "device-secret", 1, result).run();

		assertEquals(0, result.code());
		Account account = App.getInstance().getCurrentAccount();
		Store.User created = server.store.users.get(account.getUserId());
		assertEquals("Weibo Name", account.getNickname());
		assertEquals(token.head, account.getHeadUrl());
		// The server keeps its own copy of the head, named head_<userId>.jpg. The local account
		// keeps the platform URL.
		assertTrue(created.headUrl.endsWith("head_" + created.userId + ".jpg"));
		assertTrue(created.tokens.get(1).contains("tok"));
		assertEquals(6, account.getLoginType());

		// Signing in again with the same token reuses the created account, so u1 and that account
		// remain the only two users.
		new ThirdPartyLoginRequest(1, "device-secret", 1, result).run();
		assertEquals(created.userId, App.getInstance().getCurrentAccount().getUserId());
		assertEquals(2, server.store.users.size());
	}
}
