/*
 * Stand-in for the social share SDK (com.open.share): a stored QQ zone authorisation.
 */
package com.open.share.qqzone;

import com.open.share.TokenBean;

public class QQZoneTokenBean extends TokenBean {
	/** When the token expires, in ms since the epoch. */
	public long expires_in;
}
