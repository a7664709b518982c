package com.um.youpai.request;

import java.io.Serializable;

/**
 * One item of an audit: type 1 passed, 2 picture rejected, 3 text rejected.
 */
public class AuditItem implements Serializable {
	public int id;
	public String picPath;
	public int width;
	public int height;
	public int duration;
	public String sourceId;
	public int type;
	public String summary;

	AuditItem(SyncTimeAxis request) {
	}
}
