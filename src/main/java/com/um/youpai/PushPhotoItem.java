/*
 * Links a HeadPicItem to its index in the push-photo preferences; the constructor sets thumbUrl
 * from the URL.
 */
package com.um.youpai;

import com.um.youpai.request.HeadPicItem;

class PushPhotoItem {
	final PushPhotoManager manager;
	public int index;
	public HeadPicItem item;
	
	public PushPhotoItem(PushPhotoManager manager, String url, int index) {
		super();
		this.manager = manager;
		this.index = index;
		item = new HeadPicItem();
		item.thumbUrl = url.toString();
	}
}
