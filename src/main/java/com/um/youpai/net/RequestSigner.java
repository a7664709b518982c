package com.um.youpai.net;

import com.um.youpai.App;

public class RequestSigner {
	/** The device query string that follows "?" in every request URL. */
	public static String sign() {
		return DeviceInfo.getInstance(App.getInstance()).getQueryString();
	}
}
