/*
 * Stand-in for the social share SDK's platform manager (com.open.share): only the members the
 * app calls.
 */
package com.open.share;

public class SnsPlatformManager {
	private static SnsPlatformManager instance;

	public static synchronized SnsPlatformManager getInstance() {
		if (instance == null) {
			instance = new SnsPlatformManager();
		}
		return instance;
	}

	public static synchronized void release() {
		instance = null;
	}
}
