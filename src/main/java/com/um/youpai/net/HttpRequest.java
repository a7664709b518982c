/*
 * Subclasses supply the URL. In buildParams they may set headers, method and requestBody; in
 * parseResponse they read responseData and put their results into resultBundle. cancel may be
 * called from another thread through the volatile flag. A request cancelled before or during the
 * exchange stops reading and never calls its listener.
 */
package com.um.youpai.net;

import android.os.Bundle;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BasicHttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to a server. run() does the whole exchange on the calling thread: buildUrl,
 * buildParams, the HTTP call, readEntity, parseResponse, then the listener, which is told of
 * failures too (result_code stays -1).
 */
public abstract class HttpRequest implements Runnable {
	private final int requestId;
	private final ResponseListener listener;
	private volatile boolean cancelled = false;

	protected List<NameValuePair> headers = new ArrayList<NameValuePair>();
	protected HttpMethod method = HttpMethod.GET;
	/** Body to send; null sends none. */
	protected byte[] requestBody;
	/** The received bytes: a ByteBuffer positioned at the end of the data. */
	protected Object responseData;
	protected final Bundle resultBundle = new Bundle();

	public HttpRequest(int requestId, ResponseListener listener) {
		this.requestId = requestId;
		this.listener = listener;
	}

	public abstract String buildUrl() throws MalformedURLException;

	protected void buildParams() {
	}

	protected void readEntity(HttpEntity entity) {
		try {
			InputStream in = entity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			// The flag is checked after each chunk, so a cancel stops the read early. The partial
			// bytes still become responseData, but the listener will not be called.
			while ((n = in.read(buf)) != -1 && !isCancelled()) {
				out.write(buf, 0, n);
			}
			in.close();
			// After put, the buffer's position is at its end, so a parser must flip() or rewind()
			// it, or use array(), before reading.
			ByteBuffer data = ByteBuffer.allocate(out.size());
			data.put(out.toByteArray());
			responseData = data;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void parseResponse() {
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void cancel() {
		cancelled = true;
	}

	public int getRequestId() {
		return requestId;
	}

	@Override
	public void run() {
		// The failure code is written first, so it is reported by every path that parseResponse
		// does not overwrite: exceptions, non-200 statuses and an early cancel. result_msg is
		// reset because resultBundle lives as long as the request.
		resultBundle.putInt("result_code", -1);
		resultBundle.putString("result_msg", null);
		if (isCancelled()) {
			return;
		}
		HttpURLConnection conn = null;
		try {
			String url = buildUrl();
			buildParams();
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(method.name());
			for (NameValuePair header : headers) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				OutputStream out = conn.getOutputStream();
				if (requestBody != null) {
					out.write(requestBody);
				}
				out.close();
			}
			// Any status other than 200 skips reading and parsing; a 404, for example, leaves
			// result_msg as "HTTP 404".
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				BasicHttpEntity entity = new BasicHttpEntity();
				entity.setContent(conn.getInputStream());
				entity.setContentType(conn.getContentType());
				readEntity(entity);
				parseResponse();
			} else {
				resultBundle.putString("result_msg", "HTTP " + conn.getResponseCode());
			}
		} catch (Exception e) {
			resultBundle.putString("result_msg", e.toString());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		// The listener runs only after the connection has been disconnected in finally, and a
		// cancel that arrives during the exchange suppresses it.
		if (!isCancelled() && listener != null) {
			listener.onResponse(requestId, resultBundle);
		}
	}
}
