package com.um.youpai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.util.ReportManager;
import com.um.util.ReportType;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.data.AccountDao;
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.net.data.account.Account;
import com.um.youpaisa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProfileRequestsTest {
	private StandInServer server;

	@Before
	public void signIn() throws Exception {
		server = TestServer.start();
		server.store.addUser("u1", "pw");
		// The password "pw" matches the one registered on the server. The mobile "139" is later
		// expected to survive the head upload untouched.
		App.getInstance().setCurrentAccount(Account.create("u1", "139", "a@b.c", "old", "", "pw", 1, 1, 3));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	@Test
	public void headAndNicknameAreUploadedAndKeptInTheAccount() {
		TestServer.Result result = new TestServer.Result();
		new UploadHeadpicTask("u1", "New nick", "jpg", new byte[] { 1, 2, 3 }, 1, result).run();

		Store.User user = server.store.users.get("u1");
		assertEquals("New nick", user.nickname);
		String url = result.bundle.getString("result_obj");
		assertEquals(user.headUrl, url);
		Account saved = new AccountDao().load("u1");
		assertEquals("New nick", saved.getNickname());
		assertEquals(url, saved.getHeadUrl());
		assertEquals("139", saved.getMobile());
		assertEquals(saved.getHeadUrl(), App.getInstance().getCurrentAccount().getHeadUrl());
		// The downloaded head is cached under cacheDir in a file named by the MD5 of its URL.
		assertTrue(new File(Constants.cacheDir + Md5Util.md5(url)).exists());

		// An empty nickname with no image data must leave both the nickname and the head URL of
		// the current account as they were.
		new UploadHeadpicTask("u1", "", "jpg", null, 1, result).run();
		assertEquals("New nick", App.getInstance().getCurrentAccount().getNickname());
		assertEquals(url, App.getInstance().getCurrentAccount().getHeadUrl());
	}

	@Test
	public void anotherUsersProfileComesWithNameAndHead() {
		Store.User other = server.store.addUser("u2", "x");
		other.nickname = "Friend";
		other.headUrl = "http://localhost/head";
		other.notifyMode = 1;
		other.hidden = 1;
		TestServer.Result result = new TestServer.Result();
		new UserInfoRequest("u2", 1, result).run();
		ProfileSettings profile = (ProfileSettings) result.bundle.getSerializable("result_obj");
		// ProfileSettings carries the user id in token, the nickname in pushId and the head URL in
		// deviceId.
		assertEquals("u2", profile.token);
		assertEquals("Friend", profile.pushId);
		assertEquals("http://localhost/head", profile.deviceId);
		assertEquals(1, profile.notifyMode);
		assertEquals(0, profile.muted);
		assertEquals(2, profile.privacyLevel);
		assertEquals(1, profile.hidden);

		new UserInfoRequest("nobody", 1, result).run();
		// An unknown user id comes back with result code 1.
		assertEquals(1, result.code());
	}

	@Test
	public void usageCountsAreUploadedThenCleared() {
		App app = App.getInstance();
		ReportManager.report(app, ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
		ReportManager.report(app, ReportType.ReportType_Plugin_UseCnt, R.string.Plugin_timealbum, null);
		new SessionRequest(1, null).run();
		// Two reports of the same plugin are uploaded as one aggregated entry, type|timealbum|2.
		// After that the "report" preferences are empty.
		assertTrue(server.store.usageReports.contains(ReportType.ReportType_Plugin_UseCnt + "|timealbum|2"));
		assertTrue(app.getSharedPreferences("report", Context.MODE_PRIVATE).getAll().isEmpty());
	}
}
