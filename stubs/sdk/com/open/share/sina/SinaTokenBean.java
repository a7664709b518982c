/*
 * Stand-in for the social share SDK (com.open.share): a stored sina authorisation.
 */
package com.open.share.sina;

import com.open.share.TokenBean;

public class SinaTokenBean extends TokenBean {
	public String uid = "";
	/** When the token expires, in ms since the epoch. */
	public long expires_in;
}
