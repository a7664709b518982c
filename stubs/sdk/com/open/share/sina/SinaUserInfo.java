/*
 * Stand-in for the social share SDK (com.open.share): a sina user's name and head picture.
 */
package com.open.share.sina;

public class SinaUserInfo {
	public String name;
	public String head;
}
