package com.um.youpai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.ui.MainActivity;
import com.um.youpaisa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PushPhotoTest {
	/**
	 * An 8x8 ARGB image encoded as PNG, so the downloaded file decodes to a real drawable.
	 */
	static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void pushedPhotoIsFetchedOnceSignedInThenShownAndConfirmed() throws Exception {
		final StandInServer server = TestServer.start();
		server.store.files.put("face.png", png());
		App.getInstance().setCurrentAccount(null);
		ActivityController<MainActivity> home = TestServer.openHome();
		final PushPhotoManager manager = PushPhotoManager.getInstance(App.getInstance());

		App.getInstance().setCurrentAccount(Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		// idleFor moves the main looper's fake clock forward 30 seconds and runs every delayed
		// message that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Nothing pushed yet: the list is fetched again 30 s later.
		TestServer.await(() -> manager.handler.hasMessages(2));
		// The photo is pushed to u1 only after the first empty poll, so the next poll has to pick
		// it up.
		final Store.PushedPhoto photo = server.store.pushPhoto("u1", "13800000000", server.fileUrl("face.png"), "title", "from a friend");
		// Another 30 seconds reach the re-fetch that is pending as message 2.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		TestServer.await(() -> manager.loadedPhotos.size() == 1);
		assertTrue(new File(Constants.downloadDir + Md5Util.md5(photo.imageUrl)).exists());

		// The dialog is looked for after the home screen has been paused and resumed.
		home.pause().resume();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(((ImageView) dialog.findViewById(R.id.pushphoto_dialog_imageview)).getDrawable());
		assertEquals("from a friend", ((TextView) dialog.findViewById(R.id.pushphoto_dialog_content)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.common_dialog_checkbox)).setChecked(true);
		dialog.findViewById(R.id.pushphoto_dialog_ok).performClick();
		TestServer.await(() -> photo.confirmed);

		// With the checkbox ticked, the manager must be disabled, and after restoreState no loaded
		// photo remains.
		assertTrue(manager.isDisabled());
		manager.restoreState();
		assertNull(manager.pollLoadedPhoto());
		server.stop();
	}
}
