/*
 * Stand-in for the social share SDK (com.open.share): posting on sina.
 */
package com.open.share.sina;

import android.os.Bundle;

import com.open.share.SnsPlatformManager;
import com.open.share.listener.ShareAuthListener;
import com.open.share.task.ShareTask;

public class SinaSharOption {
	public ShareTask createShareTask(Bundle params, ShareAuthListener listener) {
		return SnsPlatformManager.getInstance().createShareTask(1, params, listener);
	}
}
