package com.um.youpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.um.server.StandInServer;
import com.um.util.Constants;
import com.um.util.UsageStats;
import com.um.youpai.data.AccountDao;
import com.um.youpai.net.DeviceInfo;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.service.DRService;
import com.um.youpai.service.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void startRegistersReceiversStartsServicesAndCountsTheLaunch() {
		App app = App.getInstance();
		// App.getInstance must return the application object that Robolectric created.
		assertTrue(app == RuntimeEnvironment.getApplication());
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
		Intent mounted = new Intent(Intent.ACTION_MEDIA_MOUNTED, android.net.Uri.parse("file:///sdcard"));
		assertTrue(shadowOf(app).hasReceiverForIntent(mounted));
		// getNextStartedService returns services in the order they were started, so DRService must
		// have been started before NotificationService.
		assertEquals(DRService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		assertEquals(App.screenWidth, App.maxWidth);
		// The maximum height is four thirds of the width in integer math; a width of 480 gives
		// 640.
		assertEquals(App.maxWidth * 4 / 3, App.maxHeight);
		// The Materials database lies beside the files folder: replacing files/face.xml with
		// databases/Materials in the face path gives its path.
		assertTrue(new File(App.faceXmlPath.replace("files/face.xml", "databases/Materials")).exists());
		// The count is 0 after the start Robolectric ran and 1 after one more onCreate.
		assertEquals(0, UsageStats.getLaunchCount());
		app.onCreate();
		assertEquals(1, UsageStats.getLaunchCount());
	}

	@Test
	public void startReportsTheDeviceToTheServer() throws Exception {
		final StandInServer server = TestServer.start();
		App.getInstance().onCreate();
		// The server records started devices by IMEI, and await keeps the looper running until the
		// report arrives or 10 seconds pass.
		TestServer.await(() -> server.store.startedDevices.contains(DeviceInfo.getInstance(App.getInstance()).getImei()));
		server.stop();
	}

	@Test
	public void legacyAccountIsMigratedOnceAndRestoredWhenLoggedIn() {
		App app = App.getInstance();
		// Old layout: sp_account holds the current id, and sp_account_<id> holds that user's
		// fields.
		app.getSharedPreferences("sp_account", Context.MODE_PRIVATE).edit().putString("currentID", "u1").commit();
		app.getSharedPreferences("sp_account_u1", Context.MODE_PRIVATE).edit().putString("phone", "138")
				.putString("email", "a@b.c").putString("pwd", "pw").putInt("usertype", 1).commit();

		app.onCreate();

		Account stored = new AccountDao().load("u1");
		assertEquals("138", stored.getMobile());
		assertEquals("pw", stored.getPassword());
		// After migration both old files are empty, the id has moved to currentID in moka, and u1
		// is the current account again.
		assertTrue(app.getSharedPreferences("sp_account", Context.MODE_PRIVATE).getAll().isEmpty());
		assertTrue(app.getSharedPreferences("sp_account_u1", Context.MODE_PRIVATE).getAll().isEmpty());
		assertEquals("u1", app.getSharedPreferences("moka", Context.MODE_PRIVATE).getString("currentID", null));
		assertEquals("u1", app.getCurrentAccount().getUserId());
	}

	@Test
	public void storedAccountThatIsNotLoggedInStaysSignedOut() {
		App app = App.getInstance();
		// This account is saved and named in moka's currentID, yet getCurrentAccount must still be
		// null after onCreate.
		new AccountDao().save(Account.create("u2", "", "", "", "", "pw", 1, 1, 1));
		app.getSharedPreferences("moka", Context.MODE_PRIVATE).edit().putString("currentID", "u2").commit();
		app.setCurrentAccount(null);

		app.onCreate();

		assertNull(app.getCurrentAccount());
		// Loading an unknown id returns null and does not throw.
		assertNull(new AccountDao().load("nobody"));
	}

	@Test
	public void cacheSetupPreparesFoldersAndPrunesOldFiles() throws Exception {
		App app = App.getInstance();
		new File(Constants.thumbDir).mkdirs();
		// After the task, a.jpg.z must have become a plain file named a, and 10005.zip in the zip
		// folder must be gone.
		File thumb = new File(Constants.thumbDir, "a.jpg.z");
		thumb.createNewFile();
		new File(Constants.zipDir).mkdirs();
		File pack = new File(Constants.zipDir + "10005.zip");
		pack.createNewFile();

		new CacheSetupTask(app).run();

		assertTrue(new File(Constants.dataDir).isDirectory());
		assertFalse(thumb.exists());
		assertTrue(new File(Constants.thumbDir, "a").exists());
		assertFalse(pack.exists());
		assertTrue(new File(App.faceXmlPath).exists());
		SharedPreferences moka = app.getSharedPreferences("moka", Context.MODE_PRIVATE);
		// Only the presence of img_createTime in moka is checked, not its value.
		assertNotNull(moka.getAll().get("img_createTime"));
	}
}
