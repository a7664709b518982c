package com.um.sec;

import com.um.common.Md5Util;

/**
 * One-way form of secrets sent to the account server: SHA-256, as 64 lower-case hex digits. It
 * holds no key and nothing can be decrypted.
 */
public class UMSec {
	public String digest(String text) {
		return Md5Util.digest("SHA-256", text);
	}
}
