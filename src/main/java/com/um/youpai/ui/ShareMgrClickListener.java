/*
 * Toggles authorization for the platform type held in the clicked view's tag. An unauthorized
 * platform starts authorize. An authorized one is cancelled and its icon refreshed, and if an
 * account is signed in, a DeleteWeiboRequest with a fresh id is sent.
 */
package com.um.youpai.ui;

import android.view.View;

import com.open.share.SnsPlatformManager;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.DeleteWeiboRequest;

// 发布平台更新
class ShareMgrClickListener implements View.OnClickListener {

	final ShareMgrUI activity;

	ShareMgrClickListener(ShareMgrUI activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		int type = (Integer) view.getTag();

		if (!SnsPlatformManager.getInstance().isAuthorized(type, activity)) {
			SnsPlatformManager.getInstance().authorize(type, activity);
		} else {
			// 移除授权
			SnsPlatformManager.getInstance().cancelAuth(type, activity);
			activity.refreshPlatformIcon(type);

			if (App.getInstance().getCurrentAccount() != null) {
				// 更新授权信息到服务器
				DeleteWeiboRequest request = new DeleteWeiboRequest(
						App.getInstance().getCurrentAccount().getUserId(), type,
						IdGenerator.nextId(), null);

				NetworkManager.getInstance().send(request);
			}
		}

	}

}
