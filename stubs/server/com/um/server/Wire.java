/*
 * Part of the stand-in for the app's own server (see StandInServer): the two body encodings the
 * app speaks, big-endian. Positional: ints as 4 bytes, strings as a length and UTF-8 bytes (0 =
 * empty). Tagged: entries of int id, int length and the value.
 */
package com.um.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Wire {
	/** Reads a positional body. */
	static class In {
		private final ByteBuffer buf;

		In(byte[] body) {
			buf = ByteBuffer.wrap(body);
		}

		int readInt() {
			return buf.getInt();
		}

		String readString() {
			return new String(readBytes(), StandardCharsets.UTF_8);
		}

		byte[] readBytes() {
			byte[] b = new byte[Math.max(buf.getInt(), 0)];
			buf.get(b);
			return b;
		}

		boolean hasMore() {
			return buf.remaining() >= 4;
		}
	}

	/** Writes a positional body. */
	static class Out {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Out writeInt(int v) {
			out.writeBytes(ByteBuffer.allocate(4).putInt(v).array());
			return this;
		}

		Out writeString(String s) {
			byte[] b = s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
			writeInt(b.length);
			out.writeBytes(b);
			return this;
		}

		Out writeBytes(byte[] raw) {
			out.writeBytes(raw);
			return this;
		}

		/** The usual reply head: code, status (0 = ok) and a message. */
		Out head(int status, String msg) {
			return writeInt(0).writeInt(status).writeString(msg);
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}

	/** Reads a tagged packet: each id to its values, in order. */
	static Map<Integer, List<byte[]>> readPacket(byte[] body) {
		Map<Integer, List<byte[]>> entries = new LinkedHashMap<>();
		ByteBuffer buf = ByteBuffer.wrap(body);
		while (buf.remaining() >= 8) {
			int id = buf.getInt();
			byte[] value = new byte[buf.getInt()];
			buf.get(value);
			entries.computeIfAbsent(id, k -> new ArrayList<>()).add(value);
		}
		return entries;
	}

	static String text(Map<Integer, List<byte[]>> packet, int id) {
		List<byte[]> values = packet.get(id);
		return values == null ? null : new String(values.get(0), StandardCharsets.UTF_8);
	}

	static int number(Map<Integer, List<byte[]>> packet, int id) {
		List<byte[]> values = packet.get(id);
		return values == null ? -1 : ByteBuffer.wrap(values.get(0)).getInt();
	}

	/** Writes a tagged packet. */
	static class Packet {
		private final ByteArrayOutputStream out = new ByteArrayOutputStream();

		Packet put(int id, byte[] value) {
			out.writeBytes(ByteBuffer.allocate(8).putInt(id).putInt(value.length).array());
			out.writeBytes(value);
			return this;
		}

		Packet put(int id, String s) {
			return put(id, s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8));
		}

		Packet put(int id, int v) {
			return put(id, ByteBuffer.allocate(4).putInt(v).array());
		}

		byte[] bytes() {
			return out.toByteArray();
		}
	}
}
