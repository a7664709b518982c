/*
 * Receives the user info returned after a share platform is authorized and copies its name and
 * head into that platform's stored token. The runtime type of the result selects the platform:
 * Sina, Tencent, a Renren list, or the QQ Zone type, each with its own store key. A null result
 * only updates the platform state. Otherwise, the icon refresh is posted to the UI thread and the
 * state is then updated.
 */
package com.um.youpai.ui;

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

// 授权回调
class UserInfoHandler implements ShareAuthListener {

	private final int type;

	final ShareMgrUI activity;

	UserInfoHandler(ShareMgrUI activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public boolean onResult(int taskId, Object user) {
		if (null == user) {
			activity.updatePlatformState(type);
		} else {
			if (user instanceof SinaUserInfo) {
				// 新浪
				SinaUserInfo oUser = (SinaUserInfo) user;
				// loadToken fills the new bean from the stored entry before name and head are set,
				// and saveToken writes it back under the same key.
				SinaTokenBean token = new SinaTokenBean();
				// Store keys use the same platform numbers as ShareMgrReceiver: 1 Sina, 2 Tencent,
				// 5 Renren, 3 QQ Zone.
				TokenStore.loadToken(App.getInstance(),
						SnsPlatformManager.getInstance().getStoreKey(1), token);
				token.name = oUser.name;// name
				token.head = oUser.head;// head
				TokenStore.saveToken(App.getInstance(),
						SnsPlatformManager.getInstance().getStoreKey(1), token);

			} else if (user instanceof TencentUserInfo) {
				// 腾讯
				TencentUserInfo oUser = (TencentUserInfo) user;
				TenTokenBean token = new TenTokenBean();
				TokenStore.loadToken(App.getInstance(),
						SnsPlatformManager.getInstance().getStoreKey(2), token);
				token.name = oUser.name;// name
				token.head = oUser.head;// head
				TokenStore.saveToken(App.getInstance(),
						SnsPlatformManager.getInstance().getStoreKey(2), token);

			} else if (user instanceof ArrayList<?>) {
				// 人人
				@SuppressWarnings("unchecked")
				ArrayList<RenrenUserInfo> beans = (ArrayList<RenrenUserInfo>) user;
				// An empty Renren list changes no token but still leads to the refresh and state
				// update below.
				if (beans.size() > 0) {
					RenrenUserInfo oUser = beans.get(0);
					RenrenTokenBean token = new RenrenTokenBean();
					TokenStore.loadToken(App.getInstance(), SnsPlatformManager
							.getInstance().getStoreKey(5), token);
					token.name = oUser.getName();// name
					token.head = oUser.getHead();// head
					TokenStore.saveToken(App.getInstance(), SnsPlatformManager
							.getInstance().getStoreKey(5), token);
				}

			} else if (user instanceof com.tencent.tauth.a.b_2) {
				// QQ空间
				com.tencent.tauth.a.b_2 oUser = (com.tencent.tauth.a.b_2) user;
				QQZoneTokenBean token = new QQZoneTokenBean();
				TokenStore.loadToken(App.getInstance(), SnsPlatformManager
						.getInstance().getStoreKey(3), token);
				token.name = oUser.a();// name
				token.head = oUser.b();// head
				TokenStore.saveToken(App.getInstance(), SnsPlatformManager
						.getInstance().getStoreKey(3), token);

			}

			// The icon refresh is posted to the UI thread, while updatePlatformState is called
			// directly on the thread that delivered the result.
			activity.runOnUiThread(new ShareMgrRefreshTask(this, type));

			activity.updatePlatformState(type);
		}

		// Returns true whether or not a token was updated.
		return true;
	}
}
