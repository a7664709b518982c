/*
 * Stand-in for the social share SDK (com.open.share): a renren user's name and head picture.
 */
package com.open.share.renren;

public class RenrenUserInfo {
	private final String name;
	private final String head;

	public RenrenUserInfo(String name, String head) {
		this.name = name;
		this.head = head;
	}

	public String getName() {
		return name;
	}

	public String getHead() {
		return head;
	}
}
