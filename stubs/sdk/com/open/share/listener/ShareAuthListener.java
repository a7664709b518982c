/*
 * Stand-in for the social share SDK (com.open.share): how a platform task reports back.
 */
package com.open.share.listener;

public interface ShareAuthListener {
	boolean onResult(int code, Object result);
}
