/*
 * Plain holder for one recommended user read by RecommendListRequest.
 */
package com.um.youpai.request;

public class RecommendItem {
    
	public int userId;
	public String nickname;
	public String avatarUrl;
	public String signature;
	public String intro;
}
