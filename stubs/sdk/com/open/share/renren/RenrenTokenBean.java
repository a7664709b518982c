/*
 * Stand-in for the social share SDK (com.open.share): a stored renren authorisation.
 */
package com.open.share.renren;

import com.open.share.TokenBean;

public class RenrenTokenBean extends TokenBean {
	/** When the session expires, in ms since the epoch. */
	public long session_expires_in;
}
