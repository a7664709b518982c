/*
 * A serializable group: id, name and a list of TypeItem categories, initially empty.
 */
package com.um.youpai.ui;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A group of material categories.
 */
public class TypeGroup implements Serializable {
	public int id;
	public String name;
	public ArrayList<TypeItem> items = new ArrayList<TypeItem>();
}
