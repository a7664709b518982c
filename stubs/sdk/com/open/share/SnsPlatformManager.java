/*
 * Stand-in for the social share SDK's platform manager (com.open.share): only the members the
 * app calls. Platforms: 1 Sina, 2 Tencent weibo, 3 QQ zone, 5 Renren. No real sign-in and no
 * network to the platforms: what a platform "knows" of its user is the token stored for it.
 */
package com.open.share;

import android.os.Bundle;

import com.open.share.listener.ShareAuthListener;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUserInfo;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUserInfo;
import com.open.share.task.ShareTask;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUserInfo;
import com.open.share.util.TokenStore;

import java.util.ArrayList;

public class SnsPlatformManager {
	private static SnsPlatformManager instance;

	public static synchronized SnsPlatformManager getInstance() {
		if (instance == null) {
			instance = new SnsPlatformManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}

	/** The key of a platform's token in TokenStore. */
	public int getStoreKey(int type) {
		return type;
	}

	/**
	 * Fetches the signed-in user's name and head picture: the listener gets SinaUserInfo,
	 * TencentUserInfo, a list of RenrenUserInfo or a QQ b_2 (null for another platform).
	 */
	public ShareTask createUserInfoTask(final int type, Bundle params, final ShareAuthListener listener) {
		return new ShareTask() {
			@Override
			public void run() {
				Object info = null;
				if (type == 1) {
					SinaTokenBean token = new SinaTokenBean();
					TokenStore.loadToken(ShareSdk.getContext(), getStoreKey(type), token);
					SinaUserInfo user = new SinaUserInfo();
					user.name = token.name;
					user.head = token.head;
					info = user;
				} else if (type == 2) {
					TenTokenBean token = new TenTokenBean();
					TokenStore.loadToken(ShareSdk.getContext(), getStoreKey(type), token);
					TencentUserInfo user = new TencentUserInfo();
					user.name = token.name;
					user.head = token.head;
					info = user;
				} else if (type == 5) {
					RenrenTokenBean token = new RenrenTokenBean();
					TokenStore.loadToken(ShareSdk.getContext(), getStoreKey(type), token);
					ArrayList<RenrenUserInfo> users = new ArrayList<RenrenUserInfo>();
					users.add(new RenrenUserInfo(token.name, token.head));
					info = users;
				} else if (type == 3) {
					QQZoneTokenBean token = new QQZoneTokenBean();
					TokenStore.loadToken(ShareSdk.getContext(), getStoreKey(type), token);
					info = new com.tencent.tauth.a.b_2(token.name, token.head);
				}
				listener.onResult(0, info);
			}
		};
	}
}
