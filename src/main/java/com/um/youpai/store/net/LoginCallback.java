/*
 * Receives the user profile fetched after a third-party login and writes the nickname and avatar
 * URL into that platform's stored token. ThirdPartyLoginRequest then reloads the token to read
 * them. Each branch loads the existing token under the platform's store key, overwrites only name
 * and head, and saves it back, so the other token fields keep their values.
 */
package com.um.youpai.store.net;

import com.open.share.SnsPlatformManager;
import com.open.share.listener.ShareAuthListener;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUserInfo;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUserInfo;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUserInfo;
import com.open.share.util.TokenStore;
import com.um.youpai.App;

import java.util.ArrayList;

/**
 * The Class LoginCallback.
 */
class LoginCallback implements ShareAuthListener {

	/** The owner. */
	final ThirdPartyLoginRequest owner;

	LoginCallback(ThirdPartyLoginRequest outer) {
		owner = outer;
	}

	@Override
	public boolean onResult(int platform, Object info) {
		// Null results and unrecognized types change nothing, and every path returns true.
		if (info == null)
			return true;
		if (info instanceof SinaUserInfo) {
			SinaUserInfo sui = (SinaUserInfo) info;
			SinaTokenBean stb = new SinaTokenBean();
			// The four branches use store keys 1, 2, 5 and 3, the same keys ThirdPartyLoginRequest
			// reads back.
			TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), stb);
			stb.name = sui.name;
			stb.head = sui.head;
			TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), stb);
		} else if (info instanceof TencentUserInfo) {
			TencentUserInfo tui = (TencentUserInfo) info;
			TenTokenBean ttb = new TenTokenBean();
			TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), ttb);
			ttb.name = tui.name;
			ttb.head = tui.head;
			TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), ttb);
		} else if (info instanceof ArrayList) {
			ArrayList list = (ArrayList) info;
			// Only the first element is used, cast to RenrenUserInfo; an empty list is ignored.
			if (list.size() > 0) {
				RenrenUserInfo rui = (RenrenUserInfo) list.get(0);
				RenrenTokenBean rrtb = new RenrenTokenBean();
				TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5), rrtb);
				rrtb.name = rui.getName();
				rrtb.head = rui.getHead();
				TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5), rrtb);
			}
		} else if (info instanceof com.tencent.tauth.a.b_2) {
			com.tencent.tauth.a.b_2 qui = (com.tencent.tauth.a.b_2) info;
			QQZoneTokenBean qqzb = new QQZoneTokenBean();
			TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3), qqzb);
			// The values of a() and b() go into name and head.
			qqzb.name = qui.a();
			qqzb.head = qui.b();
			TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3), qqzb);
		}
		return true;
	}
}
