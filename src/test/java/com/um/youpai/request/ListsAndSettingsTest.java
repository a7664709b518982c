package com.um.youpai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.youpai.App;
import com.um.youpai.PushPhotoManager;
import com.um.youpai.TestServer;
import com.um.youpai.data.MaterialLoader;
import com.um.youpai.model.FriendItem;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.ui.TypeGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListsAndSettingsTest {
	private StandInServer server;
	private final TestServer.Result result = new TestServer.Result();

	@Before
	public void startServer() throws Exception {
		server = TestServer.startSignedIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static SharedPreferences prefs(String name) {
		return App.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	@Test
	public void themeSettingsAreKeptForTheShareScreens() {
		server.store.theme = "summer";
		server.store.defaultShareText = "Shot with Youpai";
		// Platform 1 gets the flags [true, false, true]; the asserts expect 1_isFollow to be true
		// and 1_isShow to be false.
		server.store.platformSettings.put(1, new boolean[] { true, false, true });
		new ThemeRequest(1, result).run();
		SharedPreferences share = prefs("openshare_setting_dynamic");
		assertEquals("summer", share.getString("opentheme", null));
		assertEquals("Shot with Youpai", share.getString("defaultShareString", null));
		assertTrue(share.getBoolean("1_isFollow", false));
		assertFalse(share.getBoolean("1_isShow", true));
		// serverTime in moka only has to be positive.
		assertTrue(prefs("moka").getLong("serverTime", 0) > 0);
	}

	@Test
	public void materialListsAreFetchedStoredAndDownloaded() throws Exception {
		// The copied database gives each category a known starting code before the lists are
		// fetched.
		TestServer.resetMaterials();
		server.store.files.put("m.png", new byte[] { 1, 2, 3 });
		Store.Material pendant = server.store.addMaterial(103, "Hat", server.fileUrl("m.png"), false);
		Store.Material locked = server.store.addMaterial(103, "Crown", server.fileUrl("m.png"), true);

		new TypeListRequest(1, result).run();
		TypeGroup group = (TypeGroup) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0);
		// The shipped count of 3 plus the two materials added to type 103 gives 5 for the second
		// category.
		assertEquals(3 + 2, group.items.get(1).update);

		new SourceListRequest(103, 1, 20, 0, 1, result).run();
		// The locked material, added second, comes first in the list.
		assertEquals(locked.id, ((ScrawItem) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0)).id);
		// Listing type 103 also stores 5 as the Acce code while Border stays at 3, and saves the
		// pendant's image under the MD5 of its URL.
		assertEquals(3 + 2, new MaterialLoader().getCode("Acce"));
		assertEquals(3, new MaterialLoader().getCode("Border"));
		assertTrue(new File(Constants.scrawDir + Md5Util.md5(pendant.url)).exists());

		// The open pendant downloads successfully, and the locked material reports failure.
		new DownloadRequest(pendant.id, App.getInstance().getCurrentAccount(), 1, result).run();
		assertTrue(((DownloadStatus) result.bundle.getSerializable("result_obj")).isSuccess());
		new DownloadRequest(locked.id, App.getInstance().getCurrentAccount(), 1, result).run();
		assertFalse(((DownloadStatus) result.bundle.getSerializable("result_obj")).isSuccess());

		server.store.files.put("level.zip", new byte[] { 4 });
		server.store.files.put("s9.png", new byte[] { 5 });
		server.store.indexLevel = "level.zip";
		server.store.indexSources.put(9, "s9.png");
		// Both files are awaited rather than checked at once; afterwards source_9 in the index
		// preferences holds the URL of s9.png.
		new IndexTask(0, 1, 1, 1, null).run();
		TestServer.await(() -> new File(Constants.indexDir + Md5Util.md5(server.fileUrl("s9.png"))).exists()
				&& new File(Constants.primaryDir + Md5Util.md5(server.fileUrl("level.zip"))).exists());
		assertEquals(server.fileUrl("s9.png"), prefs("index").getString("source_9", null));
	}

	@Test
	public void photoPushFollowsRecommendsAndFateTexts() throws Exception {
		// The upload lists the number as 137 0000 0000, and the push must still reach u2, whose
		// phone is stored without spaces.
		server.store.addUser("u2", "x").phone = "13700000000";
		PushPhotoManager.getInstance(App.getInstance()).uploadPhoto("13800000000", "a@b.c", "qq", "http://p/1.jpg", "for you",
				new ArrayList<String>(Arrays.asList("137 0000 0000")), result);
		// uploadPhoto reports through the listener rather than before returning, so the test waits
		// for a bundle before it reads the code.
		TestServer.await(() -> result.bundle != null);
		assertEquals(0, result.code());
		assertEquals("for you", server.store.pushedPhotos.get("u2").get(0).remark);

		server.store.follow("u1", "u2");
		// After u1 follows u2, the first friend returned must be u2.
		new GetIdsListRequest(1, result, "u1", 20, Integer.MAX_VALUE, 0).run();
		assertEquals("u2", ((FriendItem) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0)).userId);

		server.store.recommends.add(new Store.Recommend("Cam", "A camera", "http://i/c.png", "http://a/cam"));
		new RecommendListRequest(1, result, 0).run();
		assertEquals("Cam", ((RecommendItem) ((ArrayList) result.bundle.getSerializable("result_obj")).get(0)).nickname);

		server.store.yuanfenTexts.put(3, "A good match");
		// With no listener given, the fate text is stored in the yuanfen preferences as text_3.
		new YuanfenResultRequest(1, null).run();
		assertEquals("A good match", prefs("yuanfen").getString("text_3", null));
	}
}
