package com.um.youpai.model;

import java.io.Serializable;

/**
 * A user in a friends list: who, how to show them and how they relate to the signed-in user. score
 * is when they were followed (seconds), the lists' cursor.
 */
public class FriendItem implements Serializable {
	/** How the signed-in user and this one follow each other. */
	public static final int RELATION_NONE = 0;
	public static final int RELATION_FOLLOWING = 1;
	public static final int RELATION_FOLLOWER = 2;
	public static final int RELATION_MUTUAL = 3;
	public static final int RELATION_BLOCKED = -1;
	/** Not answered yet: shown like a follower, with the follow button. */
	public static final int RELATION_PENDING = RELATION_FOLLOWER;
	public static final int RELATION_REQUESTED = RELATION_BLOCKED;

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
