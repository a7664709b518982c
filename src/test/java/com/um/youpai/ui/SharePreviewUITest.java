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
import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;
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
import java.util.Arrays;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePreviewUITest {
	private StandInServer server;
	private SharePreviewUI screen;

	@Before
	public void openWithAPhoto() throws Exception {
		server = TestServer.startSignedIn();
		File photo = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(photo));
		screen = Robolectric.buildActivity(SharePreviewUI.class, send).setup().get();
		TestServer.await(() -> ((ImageView) screen.findViewById(R.id.share_img_photo)).getDrawable() != null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private void tapPlatform(int type) {
		screen.findViewById(type == 6 ? R.id.open_weixin_parent : R.id.open_share_parent).findViewWithTag(type).performClick();
	}

	@Test
	public void photoIsSentToTheBoundPlatformAndTheTimelineOnce() throws Exception {
		assertNotNull(screen.imagePath);
		EditText input = (EditText) screen.findViewById(R.id.share_edit_input);
		input.setText("");
		App.getInstance().setCurrentAccount(null);
		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.share_open_noselected), ShadowToast.getTextOfLatestToast());

		App.getInstance().setCurrentAccount(com.um.youpai.net.data.account.Account.create("u1", "", "", "", "", "pw", 1, 1, 3));
		tapPlatform(1);
		TestServer.await(() -> server.store.users.get("u1").tokens.containsKey(1));
		input.setText("Sea #view#");
		assertEquals("10/140", ((TextView) screen.findViewById(R.id.share_alert_info)).getText().toString());
		screen.findViewById(R.id.topConfrimBtn).performClick();
		TestServer.await(() -> ShareTask.performed.contains("share 1 Sea #view# " + screen.imagePath) && server.store.timeItems.size() == 1);
		assertEquals("Sea #view#", server.store.timeItems.values().iterator().next().title);

		screen.findViewById(R.id.topConfrimBtn).performClick();
		assertEquals(screen.getString(R.string.share_repeated), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void topicsLocationWeChatAndThePhotoViewer() throws Exception {
		EditText input = (EditText) screen.findViewById(R.id.share_edit_input);
		input.setText("");
		screen.findViewById(R.id.share_btn_topic).performClick();
		assertEquals("##", input.getText().toString());
		assertEquals(1, input.getSelectionStart());
		input.setText("#one# #two#");
		screen.findViewById(R.id.share_btn_topic).performClick();
		assertEquals(screen.getString(R.string.share_topic_limit), ShadowToast.getTextOfLatestToast());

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

		tapPlatform(6);
		assertEquals(screen.getString(R.string.share_weixin_noinstalled), ShadowToast.getTextOfLatestToast());
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(App.getInstance().getPackageManager()).installPackage(weChat);
		tapPlatform(6);
		assertTrue(WXAPIFactory.sent.get(0).b.thumbData.length <= 32 * 1024);

		screen.findViewById(R.id.share_img_photo).performClick();
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(DialogActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(screen.imagePath, viewer.getStringExtra("ExtraKey_ImgUri"));
	}
}
