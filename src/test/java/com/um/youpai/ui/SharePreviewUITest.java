package com.um.youpai.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.open.location.LocationHelper;
import com.open.share.task.ShareTask;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.youpai.App;
import com.um.youpai.TestServer;
import com.um.youpai.model.UserProfile;
import com.um.youpai.request.TimeAxisListRequest;
import com.um.youpai.request.UploadTimeAxis;
import com.um.youpaisa.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePreviewUITest {
	/**
	 * Both fields are set anew for each test by openWithAPhoto.
	 */
	private StandInServer server;
	private SharePreviewUI screen;

	/**
	 * Each call writes a new 400 x 300 PNG to its own temporary file.
	 */
	private static File photo() throws Exception {
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return photo;
	}

	private static SharePreviewUI open(Intent intent) throws Exception {
		SharePreviewUI screen = Robolectric.buildActivity(SharePreviewUI.class, intent).setup().get();
		// The photo is decoded asynchronously, so the screen is returned only once its image view
		// has a drawable.
		TestServer.await(() -> ((ImageView) screen.findViewById(R.id.share_img_photo)).getDrawable() != null);
		return screen;
	}

	@Before
	public void openWithAPhoto() throws Exception {
		server = TestServer.startSignedIn();
		screen = open(new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo())));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void tapPlatform(SharePreviewUI screen, int type) {
		// WeChat, type 6, sits in its own container; other platforms sit in the shared one, each
		// tagged by its type.
		screen.findViewById(type == 6 ? R.id.open_weixin_parent : R.id.open_share_parent).findViewWithTag(type).performClick();
	}

	@Test
	public void photoIsSentToTheBoundPlatformAndTheTimelineOnce() throws Exception {
		assertNotNull(screen.imagePath);
		EditText input = (EditText) screen.findViewById(R.id.share_edit_input);
		// With no text, no account and no platform chosen, confirming is refused with
		// share_open_noselected.
		input.setText("");
		App.getInstance().setCurrentAccount(null);
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.share_open_noselected), ShadowToast.getTextOfLatestToast());

		App.getInstance().setCurrentAccount(com.um.youpai.net.data.account.Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		tapPlatform(screen, 1);
		TestServer.await(() -> server.store.users.get("u1").tokens.containsKey(1));
		// "Sea #view#" is 10 characters, shown against a limit of 140.
		input.setText("Sea #view#");
		assertEquals("10/140", ((TextView) screen.findViewById(R.id.share_alert_info)).getText().toString());
		screen.findViewById(R.id.topConfrimBtn).performClick();
		// Confirming must both share to platform 1 with the saved image path and add exactly one
		// timeline item.
		TestServer.await(() -> ShareTask.performed.contains("share 1 Sea #view# " + screen.imagePath) && server.store.timeItems.size() == 1);
		Store.TimeItem sent = server.store.timeItems.values().iterator().next();
		assertEquals("Sea #view#", sent.title);
		// The thumbnail is cached under the md5 of the uploaded media address, and the local image
		// stays in place.
		TestServer.await(() -> new File(Constants.thumbCacheDir + Md5Util.md5(sent.mediaUrl)).exists());
		assertTrue(new File(screen.imagePath).exists());

		// Shared without a place: the time axis still reads back whole.
		TestServer.Result result = new TestServer.Result();
		new TimeAxisListRequest("u1", 1, 20, 0, 5, 1, result).run();
		// The item read back carries the uploaded item's id as its rank.
		assertEquals(sent.id, ((UserProfile) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0)).rank);

		// A second confirm for the same photo is refused with share_repeated.
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.share_repeated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anItemOfTheTimeAxisIsSharedToAPlatform() throws Exception {
		TestServer.Result result = new TestServer.Result();
		// Uploads an item with a place and coordinates, then reads it back as the item to share.
		new UploadTimeAxis("p.jpg", server.fileUrl("p.jpg"), "jpg", "hash", photo().getPath(), "A day out", "", 1200, "30.5", "120.25",
				"by the lake", 5, 1, result).run();
		new TimeAxisListRequest("u1", 1, 20, 0, 5, 1, result).run();
		UserProfile item = (UserProfile) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0);
		// where the detail screen's download leaves the picture
		Constants.copyFile(photo().getPath(), Constants.imageCacheDir + Md5Util.md5(item.avatarUrl), true);

		SharePreviewUI itemScreen = open(new Intent().putExtra("extraTBean", item));
		tapPlatform(itemScreen, 1);
		TestServer.await(() -> server.store.users.get("u1").tokens.containsKey(1));
		itemScreen.findViewById(R.id.topConfrimBtn).performClick();
		// Sharing the item marks its snsInfo as "1" on the server, and the platform gets the
		// screen's text and image.
		TestServer.await(() -> "1".equals(server.store.timeItems.get(item.rank).snsInfo));
		assertTrue(ShareTask.performed.contains("share 1 " + ((EditText) itemScreen.findViewById(R.id.share_edit_input)).getText() + " " + itemScreen.imagePath));
	}

	@Test
	public void topicsLocationWeChatAndThePhotoViewer() throws Exception {
		EditText input = (EditText) screen.findViewById(R.id.share_edit_input);
		input.setText("");
		// On empty text, the topic button inserts "##" with the cursor between the two signs.
		screen.findViewById(R.id.share_btn_topic).performClick();
		assertEquals("##", input.getText().toString());
		assertEquals(1, input.getSelectionStart());
		input.setText("#one# #two#");
		screen.findViewById(R.id.share_btn_topic).performClick();
		assertEquals(screen.getString(R.string.share_topic_limit), ShadowToast.getTextOfLatestToast());

		// With the permission granted and the geocoder primed, the location button waits for a
		// fix. The simulated fix fills the address label and the stored latitude.
		shadowOf(App.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		Address address = new Address(Locale.CHINA);
		address.setAddressLine(0, "West Lake, Hangzhou");
		shadowOf(LocationHelper.getInstance().mapManager.geocoder).setFromLocation(Arrays.asList(address));
		screen.findViewById(R.id.share_btn_location).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(30.25);
		fix.setLongitude(120.15);
		LocationManager locations = (LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).simulateLocation(fix);
		TestServer.await(() -> "West Lake, Hangzhou".equals(((TextView) screen.findViewById(R.id.detailLocation)).getText().toString()));
		assertEquals(30.25, screen.latitude, 0);

		// Without the WeChat package the tap shows a toast. Once it is installed, the tap sends a
		// message whose thumbnail is at most 32 KB.
		tapPlatform(screen, 6);
		assertEquals(screen.getString(R.string.share_weixin_noinstalled), ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(App.getInstance().getPackageManager()).installPackage(weChat);
		tapPlatform(screen, 6);
		assertTrue(WXAPIFactory.sent.get(0).b.thumbData.length <= 32 * 1024);

		// Tapping the photo opens the viewer with the image path.
		screen.findViewById(R.id.share_img_photo).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(screen.imagePath, viewer.getStringExtra("ExtraKey_ImgUri"));

		Bitmap shown = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_img_photo)).getDrawable()).getBitmap();
		// Finishing the screen must recycle the bitmap it displayed.
		screen.finish();
		assertTrue(shown.isRecycled());
	}
}
