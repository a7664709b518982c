package com.um.youpai.request;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * What the server's audit decided for the user's items, and the message for the rejected ones.
 */
public class AuditResult implements Serializable {
	public ArrayList<Integer> passedIds = new ArrayList<Integer>();
	public ArrayList<Integer> failedPicIds = new ArrayList<Integer>();
	public ArrayList<Integer> failedTextIds = new ArrayList<Integer>();
	public String failMessage;

	AuditResult(SyncTimeAxis request) {
	}
}
