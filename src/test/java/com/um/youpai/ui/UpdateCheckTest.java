/*
 * Drives the app's update offer against a StandInServer started by TestServer. Before each test
 * the server advertises a version one above the installed version code and holds a 50000-byte
 * "youpai.apk"; each test then picks which package name the server offers. acceptTheOffer opens
 * the home screen, waits for the offer dialog, checks its message and clicks the left button. One
 * test expects a download ending in an install intent at full progress; the other names a file the
 * server does not hold and expects a toast and a closed dialog.
 */
package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.net.DeviceInfo;
import com.um.youpaisa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private StandInServer server;

	@Before
	public void offerANewerVersion() throws Exception {
		server = TestServer.start();
		// Adding 1 to the reported version code makes the server's version newer than whatever
		// build runs the test.
		server.store.newestVersion = DeviceInfo.getInstance(App.getInstance()).getVersionCode() + 1;
		server.store.files.put("youpai.apk", new byte[50000]);
	}

	@After
	public void stop() {
		// Running in @After frees the server even when an assertion fails.
		server.stop();
	}

	private Dialog acceptTheOffer() throws Exception {
		TestServer.openHome();
		// The offer is not read at once; the test waits until some dialog exists after the home
		// screen opens.
		TestServer.await(() -> ShadowDialog.getLatestDialog() != null);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals(App.getInstance().getString(R.string.more_discoverNewVersion),
				((TextView) offer.findViewById(R.id.common_dialog_message)).getText().toString());
		offer.findViewById(R.id.common_dialog_button_left).performClick();
		// The latest dialog after the click is taken as the progress dialog; if the click opened
		// none, this would return the offer itself.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void newerVersionIsDownloadedWithProgressThenInstalled() throws Exception {
		server.store.newestPackage = "youpai.apk";
		Dialog progress = acceptTheOffer();
		TestServer.await(() -> shadowOf(App.getInstance()).peekNextStartedActivity() != null);
		// The download thread posts its last progress and the done event before it starts the
		// installer, so they may still wait in the main looper.
		shadowOf(Looper.getMainLooper()).idle();
		Intent install = shadowOf(App.getInstance()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Checked only after idle(), because the final progress post may still be queued.
		assertEquals(100, ((ProgressBar) progress.findViewById(R.id.versionupdate_progressbar)).getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedDownloadClosesTheProgressAndSaysSo() throws Exception {
		server.store.newestPackage = "gone.apk";
		Dialog progress = acceptTheOffer();
		// A missing file is reported by a toast with the R.string.more_detect_internet text.
		TestServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals(App.getInstance().getString(R.string.more_detect_internet), ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
	}
}
