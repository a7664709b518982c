/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi), under the name the app uses: the
 * request that sends a message (a = transaction, b = message).
 */
package com.tencent.mm.sdk.openapi;

public class j extends BaseReq {
	public String a;
	public WXMediaMessage b;
}
