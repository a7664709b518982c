package com.um.youpai.mgr;

/**
 * Requests connect directly; this build sets up no proxy, so there is nothing to release.
 */
public class ProxyManager {
	public static void release() {
	}
}
