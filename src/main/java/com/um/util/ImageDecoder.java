package com.um.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

public class ImageDecoder {
	/**
	 * Decodes a picked picture (file: or content: uri) scaled down by powers of two to fit
	 * maxW x maxH. outPath[0] gets its file path when one is known. Null when it can't be decoded.
	 */
	public static Bitmap decode(Context c, String uri, int maxW, int maxH, String[] outPath) throws URISyntaxException, IOException {
		Uri u = Uri.parse(uri);
		String path = null;
		if ("file".equals(u.getScheme())) {
			path = new URI(uri).getPath();
		} else {
			Cursor cursor = c.getContentResolver().query(u, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				cursor.close();
			}
		}
		outPath[0] = path;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeStream(c, u, path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxW && options.outHeight / (options.inSampleSize * 2) >= maxH) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return decodeStream(c, u, path, options);
	}

	/**
	 * A JPEG copy of src scaled to fit maxW x maxH, its quality lowered until it is at most
	 * maxBytes; the copy's path, or null when src can't be decoded.
	 */
	public static String scaleImage(String src, long maxBytes, int maxW, int maxH) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= maxW && options.outHeight / (options.inSampleSize * 2) >= maxH) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(src, options);
		if (bitmap == null) {
			return null;
		}
		float scale = Math.min(1f, Math.min((float) maxW / bitmap.getWidth(), (float) maxH / bitmap.getHeight()));
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)), Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int quality = 90;
			do {
				out.reset();
				scaled.compress(Bitmap.CompressFormat.JPEG, quality, out);
				quality -= 10;
			} while (out.size() > maxBytes && quality > 0);
			File file = File.createTempFile("scaled", ".jpg");
			FileOutputStream fileOut = new FileOutputStream(file);
			out.writeTo(fileOut);
			fileOut.close();
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}

	private static Bitmap decodeStream(Context c, Uri u, String path, BitmapFactory.Options options) throws IOException {
		InputStream in = path != null ? new FileInputStream(path) : c.getContentResolver().openInputStream(u);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
