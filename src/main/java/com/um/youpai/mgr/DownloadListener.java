package com.um.youpai.mgr;

public interface DownloadListener {
	/** state: 1 downloading, 2 done, 3 failed. */
	void onStateChanged(String url, int state);

	void onProgress(String url, int progress);
}
