/*
 * Stand-in for the social share SDK (com.open.share): a page of the signed-in user's Sina friends
 * (bundle_key_pageIndex = offset, bundle_key_perPageSize), answered as Sina's JSON
 * {"users":[{"screen_name","name","avatar_large"}]}. With no network to Sina, the friends are
 * those a test or the start puts in friends (screen name, name, avatar).
 */
package com.open.share.sina.api;

import android.os.Bundle;

import com.open.share.listener.ShareAuthListener;
import com.open.share.task.ShareTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SinaFriendsOption extends ShareTask {
	public static final List<String[]> friends = new CopyOnWriteArrayList<String[]>();
	private final Bundle params;
	private final ShareAuthListener listener;

	public SinaFriendsOption(Bundle params, ShareAuthListener listener) {
		this.params = params;
		this.listener = listener;
	}

	/** The page of list as JSON objects with the three given keys. */
	public static JSONArray page(List<String[]> list, Bundle params, String... keys) throws JSONException {
		JSONArray users = new JSONArray();
		int from = params.getInt("bundle_key_pageIndex");
		for (int i = from; i < Math.min(from + params.getInt("bundle_key_perPageSize"), list.size()); i++) {
			JSONObject user = new JSONObject();
			for (int k = 0; k < keys.length; k++) {
				user.put(keys[k], list.get(i)[k]);
			}
			users.put(user);
		}
		return users;
	}

	@Override
	public void run() {
		try {
			listener.onResult(0, new JSONObject().put("users", page(friends, params, "screen_name", "name", "avatar_large")).toString());
		} catch (JSONException e) {
			listener.onResult(1, null);
		}
	}
}
