/*
 * Background work started by SharePreviewHandler. For a bean whose avatarUrl is an http address,
 * it finds the cached file named by the MD5 of that URL and scales it into a large image and a
 * 90x120 dp thumbnail. It then loads the thumbnail asynchronously. The results go into the
 * activity's defaultText, imagePath and cacheKey fields, and PreviewImageCallback shows the
 * thumbnail.
 */
package com.um.youpai.ui;

import android.os.Bundle;

import com.um.util.Constants;
import com.um.util.ImageDecoder;
import com.um.common.Md5Util;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;

class PreviewLoadTask implements Runnable {

	final SharePreviewHandler handler;

	PreviewLoadTask(SharePreviewHandler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			// With no bean, or with a non-http avatarUrl, there is no cached file to scale, so the
			// task hides loading and ends.
			if (handler.activity.tBean == null
					|| !handler.activity.tBean.avatarUrl.startsWith("http")) {
				handler.activity.hideLoading();
				return;
			}

			handler.activity.defaultText = new StringBuilder(
					String.valueOf(Constants.imageCacheDir)).append(
					Md5Util.md5(handler.activity.tBean.avatarUrl)).toString();

			// The size limit grows with screen width: a 480 px screen gives dis 1.5, so the limit
			// is 102400 + 1.5*20480 = 133120 bytes.
			long memLimit = 100 * 1024;
			if (App.screenWidth > 320) {
				float dis = App.screenWidth / 320.0F;
				// 100k
				memLimit = (long) (memLimit + dis * 20 * 1024);
			}

			// 大图路径
			handler.activity.imagePath = ImageDecoder.scaleImage(
					handler.activity.defaultText, memLimit, App.maxWidth, App.maxHeight);

			System.gc();

			// 小图路径
			int w = StringUtils.dipToPx(handler.activity.getApplicationContext(), 90);
			int h = StringUtils.dipToPx(handler.activity.getApplicationContext(), 120);
			memLimit = 30 * 1024L;
			handler.activity.cacheKey = ImageDecoder.scaleImage(
					handler.activity.defaultText, memLimit, w, h);

			Bundle bundle = new Bundle();
			bundle.putString("reqUrl", handler.activity.cacheKey);
			bundle.putString("savaDir", "");
			ImageLoader.getInstance().loadAsync(bundle, new PreviewImageCallback(this));
		} catch (OutOfMemoryError ex) {
			ex.printStackTrace();
			handler.activity.hideLoading();
		}
	}
}
