package com.um.youpai.ui;

/**
 * How many materials of each type the server has; -1 when unknown.
 */
public class MaterialCounts {
	public int borderCount = -1;
	public int acceCount = -1;
	public int puzzleBgCount = -1;
}
