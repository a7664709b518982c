package com.um.youpai.net;

/**
 * Where one tagged entry's value lies in a packet.
 */
public class FieldRef {
	int id;
	int offset;
	int length;

	FieldRef(int id, int offset, int length) {
		this.id = id;
		this.offset = offset;
		this.length = length;
	}
}
