/*
 * Provides the shared base for binary POST requests. The constructor sets fixed octet-stream
 * headers and the POST method. readEntity collects the whole response body into a ByteBuffer
 * stored as responseData, and readString decodes length-prefixed strings from it. Subclasses fill
 * the result fields from that buffer, decoding text with responseCharset.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.message.BasicNameValuePair;

import com.um.youpai.net.HttpMethod;
import com.um.youpai.net.HttpRequest;
import com.um.youpai.net.ResponseListener;

public abstract class BaseRequest extends HttpRequest {
	protected int status;
	protected int resultCode;
	protected int resultStatus;
	protected String resultMsg;

	protected final int KEY_USER_ID = 0x8887;
	protected final int KEY_PASSWORD = 0x8888;
	protected String responseCharset = "utf-8";

	public BaseRequest(int requestId, ResponseListener listener) {
		super(requestId, listener);
		headers.add(new BasicNameValuePair("Content-Type", "application/octet-stream"));
		headers.add(new BasicNameValuePair("Connection", "Keep-Alive"));
		headers.add(new BasicNameValuePair("Charset", "utf-8"));
		// String.valueOf turns a missing http.agent property into "null", so the suffix is still
		// appended.
		headers.add(new BasicNameValuePair("User-Agent", new StringBuilder(String.valueOf(System.getProperties().getProperty("http.agent"))).append("MemoryCamera_Android").toString()));
		method = HttpMethod.POST;
	}

	/**
	 * Returns everything after the first '='. For example, "text/plain; charset=gbk" gives "gbk".
	 * With no '=' or nothing after it, the result is utf-8.
	 */
	private String parseCharset(String charset) {
		String code = "utf-8";
		if (!TextUtils.isEmpty(charset)) {
			int index = charset.indexOf("=");
			if (index >= 0 && charset.length() > index + 1) {
				code = charset.substring(index + 1);
			}
		}

		return code;
	}

	/**
	 * Reads a 4-byte length, then that many bytes, which it decodes. A length of zero or less
	 * gives null. A length larger than the bytes left throws BufferUnderflowException. The buffer
	 * must already be in read mode.
	 */
	protected static String readString(ByteBuffer buf, String charset) {
		int len = buf.getInt();
		if (len > 0) {
			if (len > buf.remaining()) {
				throw new BufferUnderflowException();
			}
			byte[] text = new byte[len];
			try {
				buf.get(text, 0, len);
				return new String(text, 0, len, charset);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	@Override
	protected void readEntity(HttpEntity response) {
		try {
			if (response.getContentType() != null) {
				responseCharset = parseCharset(response.getContentType().getValue());
			}

			InputStream inputStream = response.getContent();
			byte buffer[] = new byte[8 * 1024];
			int length;
			ByteBuffer buf = null;
			while ((length = inputStream.read(buffer)) != -1 && !isCancelled()) {
				if (buf == null) {
					// The first chunk sizes the buffer at four times its length, so an 8192-byte
					// read allocates 32768 bytes.
					buf = ByteBuffer.allocate(length << 2);
				} else if (buf.remaining() < length) {
					// Grows by four times the new chunk and copies the bytes written so far, so
					// position keeps counting the received bytes.
					ByteBuffer tmp = ByteBuffer.allocate(buf.capacity() + (length << 2));
					tmp.put(buf.array(), 0, buf.position());
					buf = tmp;
				}
				buf.put(buffer, 0, length);
			}

			inputStream.close();

			// The buffer is left in write mode, so readers must flip it first. It stays null if
			// nothing was read before the stream ended or the request was cancelled.
			responseData = buf;
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
