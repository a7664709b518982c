/*
 * Checks the app server for a newer version and downloads its package. start() sends a
 * VersionRequest under this task's id; parseResponse turns the reply packet into Bundle keys that
 * onResponse reads, and a strictly higher version with an apk url posts EVENT_NEW_VERSION.
 * downloadAndInstall() then streams that url to a file on its own thread and starts the installer.
 * Events reach the listener through a main-thread handler, and after cancel() none are delivered.
 */
package com.um.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.DeviceInfo;
import com.um.youpai.net.HttpMethod;
import com.um.youpai.net.HttpRequest;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * The update check: asks the app server for the newest version (reply T{1:code, 2:status,
 * 3:msg, 4:versionCode, 5:apk url}) and, when it is newer than this one, offers it; then
 * downloads the package and hands it to the installer.
 */
public class UpdateTask implements ResponseListener {
	public static final int EVENT_NEW_VERSION = 0;
	public static final int EVENT_DONE = 16;
	public static final int EVENT_FAILED = 17;
	public static final int EVENT_PROGRESS = 18;

	private final Context context;
	private final UpdateListener listener;
	private final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * One id per task, used both to send the version request and to cancel it.
	 */
	private final int requestId = IdGenerator.nextId();
	/**
	 * Volatile because cancel() writes it on the caller's thread while the download thread and
	 * queued runnables read it.
	 */
	private volatile boolean cancelled = false;
	/**
	 * Set by onResponse, so downloadAndInstall only has a url once a reply has arrived.
	 */
	private String apkUrl;

	private UpdateTask(Context context, UpdateListener listener) {
		this.context = context.getApplicationContext();
		this.listener = listener;
	}

	public static UpdateTask create(Context context, UpdateListener listener) {
		return new UpdateTask(context, listener);
	}

	public void start() {
		NetworkManager.getInstance().send(new VersionRequest(requestId, this));
	}

	public void cancel(boolean mayInterrupt) {
		cancelled = true;
		NetworkManager.getInstance().cancel(requestId);
	}

	@Override
	public boolean onResponse(int id, Bundle result) {
		int versionCode = result.getInt("version_code", 0);
		apkUrl = result.getString("apk_url");
		// A reply that parseResponse couldn't read has no apk_url and offers nothing; otherwise
		// the status must be 0 and the version strictly higher, e.g. 12 against an installed 11.
		if (result.getInt("result_code") == 0 && apkUrl != null
				&& versionCode > DeviceInfo.getInstance(context).getVersionCode()) {
			post(EVENT_NEW_VERSION, 0);
		}
		return false;
	}

	/** Downloads the offered package with progress events, then starts the installer. */
	public void downloadAndInstall() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(App.appDir, "youpai.apk");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl).openConnection();
					// This is -1 when the server sends no length; then no progress events are
					// posted.
					int total = conn.getContentLength();
					InputStream in = conn.getInputStream();
					apk.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(apk);
					byte[] buf = new byte[8192];
					int n, done = 0, percent = -1;
					while (!cancelled && (n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						done += n;
						// The long multiply keeps done*100 from overflowing past about 21 MB. An
						// event goes out only when the whole percent changes: with total 200000
						// the first 8192 bytes give 4 and the next read gives 8.
						if (total > 0 && done * 100L / total != percent) {
							percent = (int) (done * 100L / total);
							post(EVENT_PROGRESS, percent);
						}
					}
					out.close();
					in.close();
					conn.disconnect();
					// A cancelled download returns here with no event and without starting the
					// installer.
					if (cancelled) {
						return;
					}
					post(EVENT_DONE, 0);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					if (!cancelled) {
						post(EVENT_FAILED, 0);
					}
				}
			}
		}).start();
	}

	private void post(final int event, final int intExtra) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Checked again on the main thread, so events queued before cancel() but run after
				// it are dropped.
				if (!cancelled) {
					listener.onEvent(event, intExtra, null);
				}
			}
		});
	}

	static class VersionRequest extends HttpRequest {
		VersionRequest(int requestId, ResponseListener listener) {
			super(requestId, listener);
			method = HttpMethod.POST;
		}

		@Override
		public String buildUrl() throws MalformedURLException {
			// The path is /Version/Check.aspx, prefixed with /youpai when AppConfig.useYoupaiPath
			// is set, and the query is RequestSigner.sign().
			return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "",
					"/Version/Check.aspx", "?", RequestSigner.sign())).toString();
		}

		@Override
		protected void buildParams() {
			PacketWriter writer = new PacketWriter();
			writer.put(1, DeviceInfo.getInstance(App.getInstance()).getVersionCode());
			requestBody = writer.build();
		}

		@Override
		protected void parseResponse() {
			// Any other response leaves the bundle without these keys, which onResponse treats as
			// no offer.
			if (responseData instanceof ByteBuffer) {
				PacketReader reader = new PacketReader();
				reader.load((ByteBuffer) responseData, "utf-8");
				resultBundle.putInt("result_code", reader.getIntValue(2));
				resultBundle.putString("result_msg", reader.getString(3));
				resultBundle.putInt("version_code", reader.getIntValue(4));
				resultBundle.putString("apk_url", reader.getString(5));
			}
		}
	}
}
