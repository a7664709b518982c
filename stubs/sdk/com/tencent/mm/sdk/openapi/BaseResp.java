/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi): WeChat's answer; errCode 0 is
 * success, -2 the user cancelled, -4 refused.
 */
package com.tencent.mm.sdk.openapi;

public class BaseResp {
	public int errCode;
}
