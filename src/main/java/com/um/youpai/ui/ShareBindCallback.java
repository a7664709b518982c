/*
 * Receives the user-info reply for a share platform and copies the returned account name into that
 * platform's stored token. It then posts an icon refresh to the UI handler and binds the platform.
 * Each branch loads the existing token first and saves it back, so only the name field changes. A
 * null result skips storing and the refresh post and goes straight to binding.
 */
package com.um.youpai.ui;

import com.open.share.listener.ShareAuthListener;
import com.open.share.util.TokenStore;
import com.open.share.SnsPlatformManager;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.renren.RenrenUserInfo;
import com.open.share.sina.SinaTokenBean;
import com.open.share.sina.SinaUserInfo;
import com.open.share.tencent.TenTokenBean;
import com.open.share.tencent.TencentUserInfo;
import com.um.youpai.App;

import java.util.ArrayList;

class ShareBindCallback implements ShareAuthListener {
  final ShareBindTask owner;
  private final int shareType;

  ShareBindCallback(ShareBindTask owner, int shareType) {
    this.owner = owner;
    this.shareType = shareType;
  }

  @Override
  public boolean onResult(int requestCode, Object result) {
    // No user info came back, so bind anyway without touching stored tokens.
    if (result == null) {
      owner.activity.bindPlatform(shareType);
    } else {
      int storeKey;
      String name;
      if (result instanceof SinaUserInfo) {
        // getStoreKey turns the platform number into the store key, and 1 is the number used for
        // Sina results.
        storeKey = SnsPlatformManager.getInstance().getStoreKey(1);
        name = ((SinaUserInfo) result).name;
        SinaTokenBean tokenBean = new SinaTokenBean();
        TokenStore.loadToken(App.getInstance(), storeKey, tokenBean);
        tokenBean.name = name;
        TokenStore.saveToken(App.getInstance(), storeKey, tokenBean);
      } else if (result instanceof TencentUserInfo) {
        storeKey = SnsPlatformManager.getInstance().getStoreKey(2);
        name = ((TencentUserInfo) result).name;
        TenTokenBean tokenBean = new TenTokenBean();
        TokenStore.loadToken(App.getInstance(), storeKey, tokenBean);
        tokenBean.name = name;
        TokenStore.saveToken(App.getInstance(), storeKey, tokenBean);
      } else if (result instanceof ArrayList) {
        ArrayList users = (ArrayList) result;
        if (users.size() > 0) {
          storeKey = SnsPlatformManager.getInstance().getStoreKey(5);
          RenrenUserInfo user = (RenrenUserInfo) users.get(0);
          RenrenTokenBean tokenBean = new RenrenTokenBean();
          TokenStore.loadToken(App.getInstance(), storeKey, tokenBean);
          tokenBean.name = user.getName();
          TokenStore.saveToken(App.getInstance(), storeKey, tokenBean);
        }
      } else if (result instanceof com.tencent.tauth.a.b_2) {
        storeKey = SnsPlatformManager.getInstance().getStoreKey(3);
        String nick = ((com.tencent.tauth.a.b_2) result).a();
        QQZoneTokenBean tokenBean = new QQZoneTokenBean();
        TokenStore.loadToken(App.getInstance(), storeKey, tokenBean);
        tokenBean.name = nick;
        TokenStore.saveToken(App.getInstance(), storeKey, tokenBean);
      }
      
      // The icon refresh goes through the UI handler, while bindPlatform is called directly from
      // this callback.
      owner.activity.uiHandler.post(new ShareRefreshTask(this, shareType));
      owner.activity.bindPlatform(shareType);
    }
    
    return true;
  }
}
