package com.um.youpai.ui;

import android.content.Context;
import android.view.View;

import com.open.share.ShareManager;
import com.um.youpai.App;
import com.um.youpai.protocol.ClientInfo;
import com.um.youpai.protocol.RequestManager;
import com.um.youpai.protocol.bean.app.PlatformBindRequest;

// 发布平台更新
class ShareMgrClickListener implements View.OnClickListener {

	final ShareMgrUI activity;

	ShareMgrClickListener(ShareMgrUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// The view's tag has to be an Integer platform type; a null tag throws when unboxed.
		int type = (Integer) view.getTag();

		// Acts as a toggle: an unauthorized platform starts authorization, an authorized one is
		// revoked.
		if (!ShareManager.getInstance().isAuthorized(type, (Context) activity)) {
			ShareManager.getInstance().authorize(type, activity);
		} else {
			// 移除授权
			ShareManager.getInstance().cancelAuth(type, activity);
			activity.refreshPlatformIcon(type);

			// The server hears of the revocation only when an account is signed in.
			if (App.getInstance().getCurrentAccount() != null) {
				// 更新授权信息到服务器
				PlatformBindRequest ur = new PlatformBindRequest(
						App.getInstance().getCurrentAccount().getAccountId(), type,
						ClientInfo.get(), null);

				RequestManager.getInstance().send(ur);
			}
		}

	}

}
