package com.um.youpai.task;

/**
 * What a data task produced.
 */
public class ScrawResponse {
	public Object data;
}
