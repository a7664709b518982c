/*
 * Handler on which PushPhotoManager runs three message jobs. Message 0 starts an async download of
 * every pending thumbnail, message 1 sends one confirm request with all unconfirmed picture ids,
 * and message 2 fetches the pushed-photo list. Responses go to the manager's listCallback.
 */
package com.um.youpai;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.ConfirmHeadPicRequest;
import com.um.youpai.request.HeadPicRequest;
import com.um.youpai.net.data.account.Account;

import java.util.ArrayList;

class PushPhotoHandler extends Handler {
	final PushPhotoManager manager;
	
	PushPhotoHandler(PushPhotoManager manager) {
		// With no Looper argument, the handler binds to the Looper of the thread that creates the
		// manager.
		super();
		this.manager = manager;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		switch (msg.what) {
		case 0://dispatch download request
			for (Object o : manager.pendingDownloads) {
				PushPhotoItem item = (PushPhotoItem)o;
				if (AppConfig.debugMode) {
					Toast.makeText(manager.context, "下载:"+item.item.thumbUrl, Toast.LENGTH_SHORT).show();
				}
				Bundle bundle = new Bundle();
				bundle.putString("reqUrl", item.item.thumbUrl);
				bundle.putString("savaDir", Constants.downloadDir);
				// No placeholder image is given for these downloads.
				bundle.putParcelable("defaultImg", null);
				
				ImageLoader.getInstance().loadAsync(bundle, manager.downloadCallback);
			}
			break;
		case 1://dispatch confirm request
			int c = manager.unconfirmedPicIds.size();
			// Nothing is sent and nothing is rescheduled when there are no ids or no current
			// account.
			if (c > 0) {
				Account account = App.getInstance().getCurrentAccount();
				if (null != account) {
					ArrayList array = new ArrayList(c);
					for (Object o : manager.unconfirmedPicIds.values()) {
						array.add(o);
					}
					// 890 matches the confirm case in PushPhotoResultListener.
					ConfirmHeadPicRequest request = new ConfirmHeadPicRequest(890, manager.listCallback, account.getUserId(), array);
					NetworkManager.getInstance().send(request);
				}
			}
			break;
		case 2://dispatch fetch list request
			Account account = App.getInstance().getCurrentAccount();
			// When disabled, no message is rescheduled, so the fetch chain stops here.
			if (manager.isDisabled()) {
				break;
			} else if (null != account) {
				HeadPicRequest request = new HeadPicRequest(889, manager.listCallback, account.getUserId());
				NetworkManager.getInstance().send(request);
			} else {
				// Without an account, the fetch is retried every 30 s until one appears.
				manager.handler.sendEmptyMessageDelayed(2, 30000L);
			}
			break;
		}
	}
}
