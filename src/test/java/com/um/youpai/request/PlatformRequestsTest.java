package com.um.youpai.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.server.StandInServer;
import com.um.youpai.App;
import com.um.youpai.TestServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PlatformRequestsTest {
	@Test
	public void serverRelaysToSignedInPlatformsAndDropsExpiredTokens() throws Exception {
		final StandInServer server = TestServer.startSignedIn();
		SinaTokenBean sina = new SinaTokenBean();
		sina.access_token = "s-token";
		// The expiry is an absolute time 60 seconds ahead, so the token is still valid while the
		// test runs.
		sina.expires_in = System.currentTimeMillis() + 60000;
		TokenStore.saveToken(App.getInstance(), 1, sina);
		File picture = File.createTempFile("pic", ".jpg");
		FileOutputStream out = new FileOutputStream(picture);
		out.write(new byte[] { 7, 7, 7 });
		out.close();

		Bundle post = new Bundle();
		post.putString("bundle_key_text", "Hello");
		post.putString("bundle_key_imgpath", picture.getPath());
		TestServer.Result result = new TestServer.Result();
		new OpenApiRequest(post, new ArrayList<Integer>(Arrays.asList(1, 2)), 1, result).run();
		OpenApiResult sent = (OpenApiResult) result.bundle.getSerializable("result_obj");
		// The per-platform results are 0 for platform 1, which has a stored token, and 1 for
		// platform 2, which has none.
		assertEquals(0, sent.valueMap.get(1));
		assertEquals(1, sent.valueMap.get(2));
		String relayed = server.store.relayedPosts.get(0);
		// The relayed post ends with a file name after its last space, and that file must hold the
		// 3 picture bytes.
		assertEquals(3, server.store.files.get(relayed.substring(relayed.lastIndexOf(' ') + 1)).length);

		new SaveWeiboRequest("u1", 1, 1, result).run();
		assertTrue(server.store.users.get("u1").tokens.get(1).contains("s-token"));
		TenTokenBean expired = new TenTokenBean();
		expired.access_token = "old";
		// An expires_in of 1 lies long in the past, so this server copy is stale.
		expired.expires_in = 1;
		server.store.users.get("u1").tokens.put(2, expired.toString());
		TokenStore.clearToken(App.getInstance(), 1);

		new WeiboInfoRequest("u1", "1,2,5,3", 1, result).run();
		SinaTokenBean pulled = new SinaTokenBean();
		TokenStore.loadToken(App.getInstance(), 1, pulled);
		assertEquals("s-token", pulled.access_token);
		// The stale token leaves the server only after the request returns, so await polls until
		// key 2 is gone.
		TestServer.await(() -> !server.store.users.get("u1").tokens.containsKey(2));
		TenTokenBean dropped = new TenTokenBean();
		TokenStore.loadToken(App.getInstance(), 2, dropped);
		assertFalse("old".equals(dropped.access_token));
		server.stop();
	}
}
