/*
 * Stand-in for the social share SDK's platform manager (com.open.share): only the members the
 * app calls. Platforms: 1 Sina, 2 Tencent weibo, 3 QQ zone, 5 Renren. No real sign-in and no
 * network to the platforms: what a platform "knows" of its user is the token stored for it.
 */
package com.open.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import com.open.share.listener.ShareAuthListener;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUserInfo;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUserInfo;
import com.open.share.task.ShareTask;
import com.open.share.task.TaskManager;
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

	private static final String[] NAMES = { "", "Sina Weibo", "Tencent Weibo", "QQ Zone", "", "Renren", "WeChat" };
	private static final int[] COLOURS = { 0, 0xFFE6162D, 0xFF1D9BD7, 0xFFF5B700, 0, 0xFF005EAC, 0xFF2BAD13 };

	public String getPlatformName(int type) {
		return NAMES[type];
	}

	/** The prefs file of a platform's token; its "name" is the signed-in user's name. */
	public String getPrefName(int type) {
		return "openshare_token_" + getStoreKey(type);
	}

	/** A small square in the platform's colour. */
	public Bitmap getPlatformIcon(int type) {
		Bitmap icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		icon.eraseColor(COLOURS[type]);
		return icon;
	}

	private TokenBean token(int type, Context context) {
		TokenBean bean = type == 1 ? new SinaTokenBean() : type == 2 ? new TenTokenBean() : type == 5 ? new RenrenTokenBean() : new QQZoneTokenBean();
		TokenStore.loadToken(context, getStoreKey(type), bean);
		return bean;
	}

	/** Signed in: a token whose expiry (if it has one) has not passed. */
	public boolean isAuthorized(int type, Context context) {
		TokenBean bean = token(type, context);
		return bean.access_token != null && bean.access_token.length() > 0 && (bean.expiry() == 0 || bean.expiry() > System.currentTimeMillis());
	}

	/**
	 * Signs in to the platform: with no platform app here, a token for a user of this phone is kept
	 * for 30 days, and the app is told by the "com.open.share" broadcast.
	 */
	public void authorize(int type, Activity activity) {
		TokenBean bean = token(type, activity);
		long expires = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
		String user = android.os.Build.MODEL.replace(" ", "") + type;
		bean.access_token = Long.toHexString(expires) + user;
		bean.name = user;
		bean.signedIn(user, expires);
		TokenStore.saveToken(activity, getStoreKey(type), bean);
		activity.sendBroadcast(new Intent("com.open.share").putExtra("bundle_key_open", type));
	}

	public void cancelAuth(int type, Activity activity) {
		TokenStore.clearToken(activity, getStoreKey(type));
	}

	/** Follows the account bundle_key_uid on the platform. */
	public ShareTask createFollowRequest(final int type, final Bundle params, final ShareAuthListener listener) {
		return new ShareTask() {
			@Override
			public void run() {
				record("follow " + type + " " + params.getString("bundle_key_uid"), listener);
			}
		};
	}

	/** Posts bundle_key_text (with bundle_key_imgpath, the location) on the platform. */
	public ShareTask createShareTask(final int type, final Bundle params, final ShareAuthListener listener) {
		return new ShareTask() {
			@Override
			public void run() {
				record("share " + type + " " + params.getString("bundle_key_text") + " " + params.getString("bundle_key_imgpath"), listener);
			}
		};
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
