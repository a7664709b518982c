/*
 * Carries one material as plain public fields with no behaviour. isPublic and isLocked are single
 * bytes, not booleans.
 */
package com.um.youpai.model;

import java.io.Serializable;

/**
 * A downloadable material (border 101, pendant 103, puzzle background 201).
 */
public class ScrawItem implements Serializable {
	public int id;
	public String name;
	public int type;
	public byte isPublic;
	public byte isLocked;
	public String url;
	public String imageUrl;
	public String thumbUrl;
	public long time;
	public int rank;
	public int level;
}
