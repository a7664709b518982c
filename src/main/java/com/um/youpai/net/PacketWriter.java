package com.um.youpai.net;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Tagged packet, as PacketReader reads it: entries of int id, int length and the value, in call
 * order. A null value leaves its entry out.
 */
public class PacketWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public void put(int id, String value) {
		if (value != null) {
			try {
				put(id, value.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public void put(int id, int value) {
		put(id, ByteBuffer.allocate(4).putInt(value).array());
	}

	public void put(int id, byte[] value) {
		if (value != null) {
			byte[] head = ByteBuffer.allocate(8).putInt(id).putInt(value.length).array();
			out.write(head, 0, head.length);
			out.write(value, 0, value.length);
		}
	}

	public byte[] build() {
		return out.toByteArray();
	}
}
