/*
 * Part of the stand-in for the app's own server (see StandInServer): what it knows, in memory.
 */
package com.um.server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {
	/** A photo pushed to a user: the sender's phone, the image file, a title and a remark. */
	public static class PushedPhoto {
		public final String id;
		public final String phone;
		public final String imageUrl;
		public final String title;
		public final String remark;
		public volatile boolean confirmed;

		PushedPhoto(String id, String phone, String imageUrl, String title, String remark) {
			this.id = id;
			this.phone = phone;
			this.imageUrl = imageUrl;
			this.title = title;
			this.remark = remark;
		}
	}

	/** Device ids that reported a start, in order. */
	public final List<String> startedDevices = new CopyOnWriteArrayList<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final Map<String, List<PushedPhoto>> pushedPhotos = new ConcurrentHashMap<>();
	/** The newest app version (0 = none offered) and its package in files. */
	public volatile int newestVersion = 0;
	public volatile String newestPackage;
	private int nextId = 1;

	public synchronized PushedPhoto pushPhoto(String toUser, String phone, String imageUrl, String title, String remark) {
		PushedPhoto photo = new PushedPhoto("p" + nextId++, phone, imageUrl, title, remark);
		pushedPhotos.computeIfAbsent(toUser, k -> new CopyOnWriteArrayList<>()).add(photo);
		return photo;
	}

	List<PushedPhoto> unconfirmedPhotos(String user) {
		List<PushedPhoto> result = new ArrayList<>();
		for (PushedPhoto photo : pushedPhotos.getOrDefault(user, new ArrayList<>())) {
			if (!photo.confirmed) {
				result.add(photo);
			}
		}
		return result;
	}
}
