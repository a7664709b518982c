/*
 * Holds one server notification as plain public fields with no behaviour. Being Serializable, it
 * can travel inside a Bundle or Intent.
 */
package com.um.youpai.model;

import java.io.Serializable;

/**
 * One notification from the server.
 */
public class NotifyItem implements Serializable {
	public String id;
	public int type;
	public int subType;
	public int status;
	public int flag;
	public String title;
	public String summary;
	public String content;
	public String time;
	public String sourceName;
	public int score;
}
