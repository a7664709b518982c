package com.um.youpai.model;

import java.io.Serializable;

/**
 * A user in a friends list: who, how to show them and how they relate to the signed-in user.
 */
public class FriendItem implements Serializable {
	public String userId;
	public String nickname;
	public String avatarUrl;
	public String sourceName;
	public int platform;
	public int relation;
	public int score;
	public int sortKey;
	public String remark;
	public int rank;
}
