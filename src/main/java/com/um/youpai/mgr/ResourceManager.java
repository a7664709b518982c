package com.um.youpai.mgr;

import com.um.youpai.data.ImageCache;

import java.util.HashSet;

/**
 * The material thumbnails a screen has loaded, so that leaving it drops them from memory.
 */
public class ResourceManager {
	private static final ResourceManager instance = new ResourceManager();
	private final HashSet<String> urls = new HashSet<String>();

	public static ResourceManager getInstance() {
		return instance;
	}

	public synchronized void track(String url) {
		urls.add(url);
	}

	public synchronized void release() {
		for (String url : urls) {
			ImageCache.remove(url);
		}
		urls.clear();
	}
}
