/*
 * Stand-in for the social share SDK (com.open.share): a page of the signed-in user's Tencent weibo
 * friends, answered as Tencent's JSON {"data":{"info":[{"name","nick","head"}]}}. The friends are
 * those a test or the start puts in friends (name, nick, head).
 */
package com.open.share.tencent.api;

import android.os.Bundle;

import com.open.share.listener.ShareAuthListener;
import com.open.share.sina.api.SinaFriendsOption;
import com.open.share.task.ShareTask;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TencentFriendsOption extends ShareTask {
	public static final List<String[]> friends = new CopyOnWriteArrayList<String[]>();
	private final Bundle params;
	private final ShareAuthListener listener;

	public TencentFriendsOption(Bundle params, ShareAuthListener listener) {
		this.params = params;
		this.listener = listener;
	}

	@Override
	public void run() {
		try {
			JSONObject info = new JSONObject().put("info", SinaFriendsOption.page(friends, params, "name", "nick", "head"));
			listener.onResult(0, new JSONObject().put("data", info).toString());
		} catch (JSONException e) {
			listener.onResult(1, null);
		}
	}
}
