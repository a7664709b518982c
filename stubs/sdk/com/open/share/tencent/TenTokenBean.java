/*
 * Stand-in for the social share SDK (com.open.share): a stored tencent authorisation.
 */
package com.open.share.tencent;

import com.open.share.TokenBean;

public class TenTokenBean extends TokenBean {
	public String openid = "";
	/** When the token expires, in ms since the epoch. */
	public long expires_in;
}
