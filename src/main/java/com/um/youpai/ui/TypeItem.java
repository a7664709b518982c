package com.um.youpai.ui;

import java.io.Serializable;

/**
 * A material category: its type, name and how many of its items are new.
 */
public class TypeItem implements Serializable {
	public final int type;
	public final String name;
	public final int update;

	public TypeItem(int type, String name, int update) {
		this.type = type;
		this.name = name;
		this.update = update;
	}
}
