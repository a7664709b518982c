/*
 * HttpRequest sends name() as the verb and writes a body only for POST.
 */
package com.um.youpai.net;

public enum HttpMethod {
	GET, POST
}
