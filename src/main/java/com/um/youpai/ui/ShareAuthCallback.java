/*
 * Stores the display name from an authorization result alongside the saved share token, then
 * refreshes the binding shown at a fixed index. onResult branches on the result's runtime type.
 * Each branch reads the stored token bean for one platform key, replaces its name and writes it
 * back through TokenStore. The owner's activity is always told to resync, whether or not
 * anything was saved.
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

class ShareAuthCallback implements ShareAuthListener {

	/**
	 * Reached through its activity so every result ends in a syncBinding call on that screen.
	 */
	final ShareAuthHelper owner;
	/**
	 * Slot handed back to syncBinding on every result, so one callback instance serves exactly one
	 * binding row.
	 */
	private final int      index;

	ShareAuthCallback(ShareAuthHelper helper, int index) {
		this.owner = helper;
		this.index = index;
	}

	@Override
	public boolean onResult(int error, Object result) {
		// A null result saves nothing and only resyncs. The error code is not consulted on either
		// path.
		if(result == null) {
			owner.activity.syncBinding(index);
		}
		else {
			if(result instanceof SinaUserInfo) {
				SinaUserInfo sina = (SinaUserInfo) result;
				SinaTokenBean token = new SinaTokenBean();
				// The bean is filled from the store under the same key it is later saved to, so
				// only name changes between load and save.
				TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), token);
				token.name = sina.name;
				TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), token);
			}
			else if(result instanceof TencentUserInfo) {
				TencentUserInfo tencent = (TencentUserInfo) result;
				TenTokenBean token = new TenTokenBean();
				TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), token);
				token.name = tencent.name;
				TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), token);
			}
			else if(result instanceof ArrayList<?>) {
				// Only the first element is used, cast to RenrenUserInfo. An empty list skips the
				// save but still reaches the resync below.
				ArrayList list = (ArrayList) result;
				if(list.size() > 0) {
					RenrenUserInfo renren = (RenrenUserInfo) list.get(0);
					RenrenTokenBean token = new RenrenTokenBean();
					TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5), token);
					token.name = renren.getName();
					TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5), token);
				}
			}
			else if(result instanceof com.tencent.tauth.a.b_2) {
				com.tencent.tauth.a.b_2 qzone = (com.tencent.tauth.a.b_2) result;
				QQZoneTokenBean token = new QQZoneTokenBean();
				TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3), token);
				token.name = qzone.a();
				TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3), token);
			}
			// Unrecognized result types fall through to here as well, so the binding view
			// refreshes after every non-null result.
			owner.activity.syncBinding(index);
		}
		// True is returned on every path.
		return true;
	}
}
