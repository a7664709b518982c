package com.um.youpai.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.um.common.Md5Util;
import com.um.youpai.App;
import com.um.youpai.data.ImageCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images off the UI thread: from memory, else from the file savaDir + md5(reqUrl), else
 * downloaded into that file (reqUrl may also be a local path).
 */
public class ImageLoader {
	private static ImageLoader instance;
	private final ExecutorService executor = Executors.newFixedThreadPool(3);

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** request: "reqUrl", "savaDir" ("" for no disk copy), "defaultImg" (given on failure). */
	public void loadAsync(Bundle request, final ImageLoadCallback callback) {
		final String reqUrl = request.getString("reqUrl");
		final String saveDir = request.getString("savaDir");
		final Bitmap defaultImg = request.getParcelable("defaultImg");
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = load(reqUrl, saveDir);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onImageLoaded(reqUrl, bitmap != null ? bitmap : defaultImg);
			}
		});
	}

	/**
	 * Loads an image on the calling thread, from the file dir + md5(url) or downloaded into it,
	 * scaled to fit maxW x maxH; it is not kept in memory. Null on failure.
	 */
	public Bitmap loadBitmap(String url, String dir, String name, boolean cacheInMemory, int maxW, int maxH) {
		try {
			return decode(fetch(url, dir), maxW, maxH);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private Bitmap load(String reqUrl, String saveDir) throws Exception {
		Bitmap bitmap = ImageCache.get(reqUrl);
		if (bitmap != null) {
			return bitmap;
		}
		bitmap = decode(fetch(reqUrl, saveDir), App.maxWidth, App.maxHeight);
		if (bitmap != null) {
			ImageCache.put(reqUrl, bitmap);
		}
		return bitmap;
	}

	/** The local file of reqUrl, downloaded first when it is a web address. */
	private static String fetch(String reqUrl, String saveDir) throws Exception {
		String path = reqUrl;
		if (reqUrl.startsWith("http")) {
			if (TextUtils.isEmpty(saveDir)) {
				File tmp = File.createTempFile("img", null);
				tmp.deleteOnExit();
				path = tmp.getPath();
			} else {
				path = saveDir + Md5Util.md5(reqUrl);
			}
			if (!new File(path).exists()) {
				download(reqUrl, new File(path));
			}
		}
		return path;
	}

	/** Decoded by powers of two while half the size still covers maxW x maxH. */
	private static Bitmap decode(String path, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (maxW > 0 && options.outWidth / (options.inSampleSize * 2) >= maxW
				&& options.outHeight / (options.inSampleSize * 2) >= maxH) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static void download(String url, File file) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			file.getParentFile().mkdirs();
			File part = new File(file.getPath() + ".part");
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
			part.renameTo(file);
		} finally {
			conn.disconnect();
		}
	}

	/** The bitmap kept in memory for this request, or null (also for no address). */
	public Bitmap getCachedBitmap(String reqUrl) {
		return reqUrl == null ? null : ImageCache.get(reqUrl);
	}

	/** Forgets the bitmap kept for this request (its owner recycled it). */
	public void removeCache(String reqUrl) {
		ImageCache.remove(reqUrl);
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.executor.shutdownNow();
			instance = null;
		}
		ImageCache.clear();
	}
}
