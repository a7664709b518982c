/*
 * Key listener for the pushed-photo dialog that consumes every key event, so Back and all other
 * keys never reach the dialog's default handling.
 */
package com.um.youpai.wxapi;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlocker implements DialogInterface.OnKeyListener {
	final WXEntryActivity activity;

	BackKeyBlocker(WXEntryActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 避免推荐图片dialog一出现返回键就退回主界面
		return true;
	}
}
