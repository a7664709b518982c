/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): a picture to send.
 */
package com.tencent.mm.sdk.openapi;

import android.graphics.Bitmap;

public class WXImageObject {
	public final int width;
	public final int height;

	public WXImageObject(Bitmap bitmap) {
		width = bitmap.getWidth();
		height = bitmap.getHeight();
	}
}
