package com.um.youpai.logic;

import com.um.common.ObjectCache;
import com.um.util.Constants;
import com.um.youpai.task.ScrawDataCallback;
import com.um.youpai.task.ScrawResponse;

import java.util.ArrayList;

/**
 * The first page of a platform's friends kept on the phone (one file per list key), so that the
 * list shows at once before it is fetched again.
 */
public class ContactHelper {
	private final ObjectCache files = new ObjectCache();

	private static String path(String key) {
		return Constants.appDataDir + "/" + key;
	}

	/** Keeps the page; false when it could not be written. */
	public boolean savePage(String key, ArrayList list) {
		files.put(path(key), list);
		return files.get(path(key)) != null;
	}

	/** Hands the kept page (data null when there is none) to the callback on a worker thread. */
	public void loadPage(final String key, final int page, final ScrawDataCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				ScrawResponse response = new ScrawResponse();
				response.data = files.get(path(key));
				callback.onDataLoaded(page, response);
			}
		}).start();
	}
}
