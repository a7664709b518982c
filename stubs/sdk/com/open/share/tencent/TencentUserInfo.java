/*
 * Stand-in for the social share SDK (com.open.share): a tencent user's name and head picture.
 */
package com.open.share.tencent;

public class TencentUserInfo {
	public String name;
	public String head;
}
