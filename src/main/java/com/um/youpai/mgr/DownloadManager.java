/*
 * A single-thread executor runs the tasks in the order they were enqueued, so only one download
 * happens at a time. Each listener hears state 1 before the connection opens, then a percentage
 * while the bytes are read, then 2 on success or 3 on any exception. All of these callbacks arrive
 * on the worker thread.
 */
package com.um.youpai.mgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files one after another, telling each task's listener.
 */
public class DownloadManager {
	private static final DownloadManager instance = new DownloadManager();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static DownloadManager getInstance() {
		return instance;
	}

	public void enqueue(final DownloadTask task, final DownloadListener listener) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(task.url, 1);
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(task.url).openConnection();
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					File file = new File(task.getSavePath());
					file.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					int n;
					long done = 0;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						if (total > 0) {
							// done is a long, so done * 100 cannot overflow. For example, with
							// total 200000 and three 8192-byte reads, 24576 * 100 / 200000 gives
							// 12. An unknown length (-1) reports no progress.
							listener.onProgress(task.url, (int) (done * 100 / total));
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					listener.onStateChanged(task.url, 2);
				} catch (Exception e) {
					listener.onStateChanged(task.url, 3);
				}
			}
		});
	}
}
