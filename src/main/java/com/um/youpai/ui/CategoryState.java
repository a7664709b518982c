package com.um.youpai.ui;

/**
 * The material tab shown: its type (101, 103, 201), name and category.
 */
class CategoryState {
	int type;
	String name;
	int categoryId;

	CategoryState(int type, String name, int categoryId) {
		this.type = type;
		this.name = name;
		this.categoryId = categoryId;
	}
}
