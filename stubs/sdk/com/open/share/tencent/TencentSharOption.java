/*
 * Stand-in for the social share SDK (com.open.share): posting on tencent.
 */
package com.open.share.tencent;

import android.os.Bundle;

import com.open.share.SnsPlatformManager;
import com.open.share.listener.ShareAuthListener;
import com.open.share.task.ShareTask;

public class TencentSharOption {
	public ShareTask createShareTask(Bundle params, ShareAuthListener listener) {
		return SnsPlatformManager.getInstance().createShareTask(2, params, listener);
	}
}
