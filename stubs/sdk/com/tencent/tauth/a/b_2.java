/*
 * Stand-in for QQ's sign-in SDK (com.tencent.tauth), under the name the app uses: a QQ user's
 * name (a()) and head picture (b()).
 */
package com.tencent.tauth.a;

public class b_2 {
	private final String name;
	private final String head;

	public b_2(String name, String head) {
		this.name = name;
		this.head = head;
	}

	public String a() {
		return name;
	}

	public String b() {
		return head;
	}
}
