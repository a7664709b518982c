/*
 * Part of the stand-in for the app's own server (see StandInServer): what it knows, in memory.
 */
package com.um.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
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

	/** An account: its password is kept only as a SHA-256 digest. */
	public static class User {
		public final String userId;
		volatile String passwordDigest;
		public volatile String phone = "";
		public volatile String email = "";
		public volatile String nickname = "";
		public volatile String headUrl = "";
		volatile String openId;
		volatile String pendingPhone;
		volatile String pendingCode;
		/** Platform authorisations saved by the app, by platform number. */
		public final Map<Integer, String> tokens = new ConcurrentHashMap<>();

		User(String userId, String password) {
			this.userId = userId;
			this.passwordDigest = sha256(password);
		}

		boolean checks(String password) {
			return password != null && sha256(password).equals(passwordDigest);
		}
	}

	public final Map<String, User> users = new ConcurrentHashMap<>();
	/** The last code "sent by SMS" to each phone. */
	public final Map<String, String> sentCodes = new ConcurrentHashMap<>();
	/** Accounts that asked for their password to be sent again. */
	public final List<String> passwordResets = new CopyOnWriteArrayList<>();
	/** Use counts the app uploaded with its start report ("type|label|count"). */
	public final List<String> usageReports = new CopyOnWriteArrayList<>();
	/** A time-axis item: a photo (flag 5) or voice (flag 2) a user published. */
	public static class TimeItem {
		public final int id;
		public final String owner;
		public final int flag;
		public final String mediaUrl;
		public final String coverUrl;
		public final String title;
		public final String description;
		public final int size;
		public final String latitude;
		public final String longitude;
		public final long time = System.currentTimeMillis();
		/** The audit's verdict (0 not yet, 1 passed, 2 picture rejected, 3 text rejected) and why. */
		public volatile int audit;
		public volatile String auditSummary = "";
		public volatile String snsInfo = "";

		TimeItem(int id, String owner, int flag, String mediaUrl, String coverUrl, String title, String description, int size,
				String latitude, String longitude) {
			this.id = id;
			this.owner = owner;
			this.flag = flag;
			this.mediaUrl = mediaUrl;
			this.coverUrl = coverUrl;
			this.title = title;
			this.description = description;
			this.size = size;
			this.latitude = latitude;
			this.longitude = longitude;
		}
	}

	/** A user's event: a name and the time-axis items it gathers. */
	public static class Event {
		public final int id;
		public final String owner;
		public volatile String name;
		public final long createTime = System.currentTimeMillis();
		public volatile long updateTime = createTime;
		public final List<Integer> items = new CopyOnWriteArrayList<>();

		Event(int id, String owner, String name) {
			this.id = id;
			this.owner = owner;
			this.name = name;
		}
	}

	public final Map<Integer, TimeItem> timeItems = new ConcurrentHashMap<>();
	public final Map<Integer, Event> events = new ConcurrentHashMap<>();

	synchronized int nextNumber() {
		return nextId++;
	}

	/** Device ids that reported a start, in order. */
	public final List<String> startedDevices = new CopyOnWriteArrayList<>();
	public final Map<String, byte[]> files = new ConcurrentHashMap<>();
	public final Map<String, List<PushedPhoto>> pushedPhotos = new ConcurrentHashMap<>();
	/** The newest app version (0 = none offered) and its package in files. */
	public volatile int newestVersion = 0;
	public volatile String newestPackage;
	private int nextId = 1;

	public synchronized User addUser(String userId, String password) {
		User user = new User(userId, password);
		users.put(userId, user);
		return user;
	}

	synchronized String newUserId() {
		while (users.containsKey("u" + nextId)) {
			nextId++;
		}
		return "u" + nextId++;
	}

	/** The account with this id, phone or mail, or null. */
	User findUser(String login) {
		if (login == null || login.isEmpty()) {
			return null;
		}
		for (User user : users.values()) {
			if (login.equals(user.userId) || login.equals(user.phone) || login.equals(user.email)) {
				return user;
			}
		}
		return null;
	}

	static String sha256(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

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
