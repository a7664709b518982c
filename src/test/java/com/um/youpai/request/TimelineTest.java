package com.um.youpai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.um.common.CodecUtils;
import com.um.common.Md5Util;
import com.um.server.StandInServer;
import com.um.server.Store;
import com.um.util.Constants;
import com.um.youpai.TestServer;
import com.um.youpai.data.Database;
import com.um.youpai.data.TimelineStore;
import com.um.youpai.mgr.ResultDispatcher;
import com.um.youpai.model.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TimelineTest {
	private StandInServer server;

	@Before
	public void signIn() throws Exception {
		server = TestServer.startSignedIn();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static String photo() throws Exception {
		File file = File.createTempFile("photo", ".png");
		FileOutputStream out = new FileOutputStream(file);
		// A 300x200 bitmap compressed to PNG gives the upload a decodable image file. The caller
		// gets the temp file's path.
		Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file.getPath();
	}

	private UserProfile publish(TestServer.Result result) throws Exception {
		// Latitude "30.5" and longitude "120.25" are sent as strings. 42 is the request code that
		// the dispatched result must carry back.
		new UploadTimeAxis("p.jpg", server.fileUrl("p.jpg"), "jpg", "hash", photo(), "A day out", photo(), 1200, "30.5", "120.25",
				"by the lake", 5, 42, result).run();
		return (UserProfile) result.bundle.getSerializable("result_obj");
	}

	private static int auditStatus(int id) {
		// Callers run a list request first so that t_p holds the row read here.
		Cursor c = Database.get().rawQuery("SELECT auditStatus FROM t_p WHERE id=?", new String[] { String.valueOf(id) });
		c.moveToFirst();
		int status = c.getInt(0);
		c.close();
		return status;
	}

	@Test
	public void publishedPhotoIsListedAuditedSharedAndDeleted() throws Exception {
		final ArrayList<Bundle> dispatched = new ArrayList<Bundle>();
		// The observer is attached only around publish, so the first bundle it collects belongs to
		// that upload.
		Observer observer = (o, arg) -> dispatched.add((Bundle) arg);
		ResultDispatcher.getInstance().addObserver(observer);
		TestServer.Result result = new TestServer.Result();
		UserProfile item = publish(result);
		ResultDispatcher.getInstance().deleteObserver(observer);
		assertEquals(42, dispatched.get(0).getInt(ResultDispatcher.KEY_CODE));
		assertEquals(server.fileUrl("p.jpg"), item.avatarUrl);
		assertEquals(30.5, item.latitude, 0);
		String thumb = Constants.thumbCacheDir + Md5Util.md5(item.avatarUrl);
		// The media cache key is the MD5 of the avatar URL encoded with the media edge size. The
		// thumb key hashes the bare URL, and the cover key hashes the city.
		String media = Constants.mediaCacheDir + Md5Util.md5(CodecUtils.encode(item.avatarUrl, CodecUtils.mediaEdge()));
		assertTrue(new File(thumb).exists());
		assertTrue(new File(media).exists());
		assertTrue(new File(Constants.coverCacheDir + Md5Util.md5(item.city)).exists());

		new TimeAxisListRequest("u1", 1, 20, 0, 5, 1, result).run();
		ArrayList list = (ArrayList) result.bundle.getSerializable("result_obj");
		assertEquals(item.rank, ((UserProfile) list.get(0)).rank);
		assertEquals(item.avatarUrl, new TimelineStore().load("t_p", String.valueOf(item.rank)).get(0));
		assertEquals(0, auditStatus(item.rank));

		server.store.timeItems.get(item.rank).audit = 1;
		// Once the server marks the item passed, a sync reports it in passedIds, sets the local
		// status to 1 and drops its cached thumb and media files.
		new SyncTimeAxis("0", "0", 1, 1, result).run();
		assertTrue(((AuditResult) result.bundle.getSerializable("result_obj")).passedIds.contains(item.rank));
		assertEquals(1, auditStatus(item.rank));
		assertFalse(new File(thumb).exists());
		assertFalse(new File(media).exists());

		new UpdateSns(item.rank, "sina,tencent", 1, result).run();
		assertEquals(0, result.code());
		assertEquals("sina,tencent", server.store.timeItems.get(item.rank).snsInfo);

		new DeleteTimeAxisRequest(String.valueOf(item.rank), "u1", 1, result).run();
		assertEquals(0, result.code());
		assertFalse(server.store.timeItems.containsKey(item.rank));
		// Deleting an id that is already gone comes back with code 1.
		new DeleteTimeAxisRequest(String.valueOf(item.rank), "u1", 1, result).run();
		assertEquals(1, result.code());
	}

	@Test
	public void rejectedItemsAreReportedOnceWithTheirReasons() throws Exception {
		TestServer.Result result = new TestServer.Result();
		UserProfile picture = publish(result);
		UserProfile text = publish(result);
		Store.TimeItem rejected = server.store.timeItems.get(picture.rank);
		rejected.audit = 2;
		rejected.auditSummary = "blurred";
		server.store.timeItems.get(text.rank).audit = 3;
		server.store.timeItems.get(text.rank).auditSummary = "rude";
		// Listing first stores both items in t_p, where the sync can then record their audit type
		// and summary.
		new TimeAxisListRequest("u1", 1, 20, 0, 5, 1, result).run();

		new SyncTimeAxis("0", "0", 1, 1, result).run();
		AuditResult audit = (AuditResult) result.bundle.getSerializable("result_obj");
		assertEquals(picture.rank, (int) audit.failedPicIds.get(0));
		assertEquals(text.rank, (int) audit.failedTextIds.get(0));
		assertTrue(audit.failMessage.contains("blurred") && audit.failMessage.contains("rude"));
		Cursor c = Database.get().rawQuery("SELECT auditType, auditSummary FROM t_p WHERE id=?", new String[] { String.valueOf(text.rank) });
		assertTrue(c.moveToFirst());
		assertEquals(3, c.getInt(0));
		assertEquals("rude", c.getString(1));
		c.close();

		// A second sync must not report the same rejection again, either in the id lists or in the
		// message.
		new SyncTimeAxis("0", "0", 1, 1, result).run();
		audit = (AuditResult) result.bundle.getSerializable("result_obj");
		assertTrue(audit.failedTextIds.isEmpty());
		assertFalse(audit.failMessage.contains("rude"));
	}
}
