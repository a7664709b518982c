package com.um.youpai.net.account.model;

import com.um.sec.UMSec;

/**
 * Passwords as the account server takes them: one-way digests.
 */
public class CryptoUtil {
	public static String encrypt(String password, UMSec sec) {
		return sec.digest(password);
	}

	/** The password bound to its account. */
	public static String encryptWithAccount(String password, String account, UMSec sec) {
		return sec.digest(account + password);
	}
}
