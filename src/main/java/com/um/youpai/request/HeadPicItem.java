/*
 * Plain holder for one head picture entry read by HeadPicRequest.
 */
package com.um.youpai.request;

public class HeadPicItem {
	public String picId;
	public String picUrl;
	public String thumbUrl;
	public String largeUrl;
	public String remark;
}
