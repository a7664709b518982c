package com.um.youpai.mgr;

import com.um.common.Md5Util;

/**
 * A file to download: url into dir, named name or md5(url).
 */
public class DownloadTask {
	final String url;
	private final String savePath;

	public DownloadTask(String url, String dir, String name) {
		this.url = url;
		this.savePath = dir + (name != null ? name : Md5Util.md5(url));
	}

	public String getSavePath() {
		return savePath;
	}
}
