package com.um.youpai.net;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The request queue: requests run one after another on a worker thread, and their listeners are
 * called there.
 */
public class NetworkManager {
	private static NetworkManager instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final ArrayList<HttpRequest> pending = new ArrayList<HttpRequest>();

	public static synchronized NetworkManager getInstance() {
		if (instance == null) {
			instance = new NetworkManager();
		}
		return instance;
	}

	public void send(final HttpRequest request) {
		synchronized (pending) {
			pending.add(request);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					request.run();
				} finally {
					synchronized (pending) {
						pending.remove(request);
					}
				}
			}
		});
	}

	/** Cancels every queued or running request with this id; none of them calls back. */
	public void cancel(int requestId) {
		synchronized (pending) {
			for (HttpRequest request : pending) {
				if (request.getRequestId() == requestId) {
					request.cancel();
				}
			}
		}
	}

	public static synchronized void release() {
		if (instance != null) {
			instance.executor.shutdownNow();
			instance = null;
		}
	}
}
