package com.um.youpai.net;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Positional stream: ints as 4 bytes, strings and byte arrays as a length and the bytes (null is
 * length 0), as BaseRequest.readString reads them.
 */
public class ParamWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void write(int value) {
		out.write(ByteBuffer.allocate(4).putInt(value).array(), 0, 4);
	}

	public void write(String value) {
		try {
			write(value == null ? null : value.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public void write(byte[] value) {
		if (value == null) {
			write(0);
		} else {
			write(value.length);
			out.write(value, 0, value.length);
		}
	}

	public byte[] build() {
		return out.toByteArray();
	}
}
