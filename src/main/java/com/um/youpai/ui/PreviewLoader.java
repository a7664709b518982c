/*
 * Works out the image to share and prepares it on a worker thread. The source is either tBean's
 * avatarUrl, which is mapped to its MD5-named cache file when it is an http address, or the
 * intent's EXTRA_STREAM URI. Either way, the path goes into defaultText and is scaled twice: once
 * to a large file (imagePath) and once to a small thumbnail (cacheKey). The thumbnail is then
 * loaded asynchronously, and the callback depends on the source. When no source path is found, the
 * activity finishes.
 */
package com.um.youpai.ui;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import com.um.common.Md5Util;
import com.um.util.Constants;
import com.um.util.ImageDecoder;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.mgr.ResultDispatcher;

// 加载分享的图片
class PreviewLoader implements Runnable {

	final SharePreviewUI activity;

	PreviewLoader(SharePreviewUI activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// With tBean set, the source is the bean's avatarUrl; otherwise it comes from the
		// launching intent.
		if (activity.tBean != null) {

			try {
				// An http avatarUrl maps to its cached copy under imageCacheDir, named by the MD5
				// of the URL; any other value is used as a local path as is.
				if (activity.tBean.avatarUrl.startsWith("http")) {
					activity.defaultText = new StringBuilder(
							String.valueOf(Constants.imageCacheDir)).append(
							Md5Util.md5(activity.tBean.avatarUrl)).toString();
				} else {
					activity.defaultText = activity.tBean.avatarUrl;
				}

				// The activity's dataObserver is registered with ResultDispatcher only on this
				// bean branch.
				ResultDispatcher.getInstance().addObserver(activity.dataObserver);

				// The limit is 100 KB plus 20 KB per multiple of 320 px of screen width; e.g. 640
				// px gives 102400 + 2*20480 = 143360 bytes.
				long memLimit = 100 * 1024;
				if (App.screenWidth > 320) {
					float dis = (float) App.screenWidth / (float) 320;
					// 100k
					memLimit = (long) (memLimit + dis * 20 * 1024);
				}

				// 大图路径
				activity.imagePath = ImageDecoder.scaleImage(
						activity.defaultText, memLimit, App.maxWidth, App.maxHeight);

				// Requests a collection between the two decodes so memory from the large scale can
				// be freed before the thumbnail is made.
				System.gc();

				// 小图路径
				memLimit = 30 * 1024L;
				// The thumbnail is capped at 30 KB and 90x120 dp; its path is stored as cacheKey
				// and also serves as the reqUrl of the async load.
				activity.cacheKey = ImageDecoder.scaleImage(
						activity.defaultText, memLimit,
						StringUtils.dipToPx(activity.getApplicationContext(), 90),
						StringUtils.dipToPx(activity.getApplicationContext(), 120));

				Bundle bundle = new Bundle();
				bundle.putString("reqUrl", activity.cacheKey);
				bundle.putString("savaDir", "");
				bundle.putParcelable("defaultImg", null);
				ImageLoader.getInstance().loadAsync(bundle, new PreviewLoadCallback(this));
			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				activity.hideLoading();
			}

		} else {
			try {
				// Without EXTRA_STREAM, defaultText keeps its earlier value, and the emptiness
				// check below decides whether to go on.
				if (activity.getIntent().hasExtra(Intent.EXTRA_STREAM)) {
					Uri uri = (Uri) activity.getIntent().getExtras()
							.get(Intent.EXTRA_STREAM);
					String scheme = uri.getScheme();
					// Content URIs are resolved through managedQuery to the MediaStore DATA
					// column; file URIs give their path directly; any other scheme falls back to
					// the full URI string.
					if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
						String[] filePathColumn = { MediaColumns.DATA };
						Cursor cursor = activity.managedQuery(uri,
								filePathColumn, null, null, null);
						// A null cursor leaves defaultText unchanged.
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndexOrThrow(MediaColumns.DATA);
							cursor.moveToFirst();
							activity.defaultText = cursor.getString(columnIndex);
						}
					} else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
						activity.defaultText = uri.getPath();
					} else {
						activity.defaultText = uri.toString();
					}
				}

				// With no usable source path there is nothing to preview, so the activity is
				// finished.
				if (TextUtils.isEmpty(activity.defaultText)) {
					activity.finish();
					return;
				}

				long memLimit = 100 * 1024;
				if (App.screenWidth > 320) {
					float dis = (float) App.screenWidth / (float) 320;
					// 100k
					memLimit = (long) (memLimit + dis * 20 * 1024);
				}

				// 大图路径
				activity.imagePath = ImageDecoder.scaleImage(
						activity.defaultText, memLimit, App.maxWidth, App.maxHeight);

				System.gc();

				// 小图路径
				memLimit = 30 * 1024L;
				activity.cacheKey = ImageDecoder.scaleImage(
						activity.defaultText, memLimit,
						StringUtils.dipToPx(activity.getApplicationContext(), 90),
						StringUtils.dipToPx(activity.getApplicationContext(), 120));

				Bundle bundle = new Bundle();
				bundle.putString("reqUrl", activity.cacheKey);
				bundle.putString("savaDir", "");
				bundle.putParcelable("defaultImg", null);

				// Thumbnails from a shared stream go to PreviewStreamCallback, not to
				// PreviewLoadCallback.
				ImageLoader.getInstance().loadAsync(bundle, new PreviewStreamCallback(this));

			} catch (OutOfMemoryError ex) {
				ex.printStackTrace();
				activity.hideLoading();
			}
		}
	}
}
