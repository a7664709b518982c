/*
 * Holds decoded bitmaps in one process-wide LRU cache whose size is counted in bytes.
 */
package com.um.youpai.data;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * The in-memory bitmaps behind ImageLoader, keyed by request url.
 */
public class ImageCache {
	/**
	 * Capacity is an eighth of the heap limit in bytes, matching sizeOf's byte count; for example,
	 * 256 MB gives 32 MB.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};

	public static Bitmap get(String key) {
		return cache.get(key);
	}

	public static void put(String key, Bitmap bitmap) {
		cache.put(key, bitmap);
	}

	public static void remove(String key) {
		cache.remove(key);
	}

	public static void clear() {
		cache.evictAll();
	}
}
