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
		/** The profile settings the app reads (18-21 of the user info), the app's defaults until set. */
		public volatile int notifyMode, muted, privacyLevel = 2, hidden;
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
		/** Users who praised it. */
		public final java.util.Set<String> praisedBy = ConcurrentHashMap.newKeySet();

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

	/** A comment on a shared item, with its replies. */
	public static class Comment {
		public final int id;
		public final int parentId;
		public final String authorName;
		public final String content;
		public final long time = System.currentTimeMillis();
		public final List<Comment> replies = new CopyOnWriteArrayList<>();

		Comment(int id, int parentId, String authorName, String content) {
			this.id = id;
			this.parentId = parentId;
			this.authorName = authorName;
			this.content = content;
		}
	}

	/** A downloadable material: type 101 border, 103 pendant, 201 puzzle background. */
	public static class Material {
		public final int id;
		public final int type;
		public final String name;
		public final String url;
		public final boolean locked;
		public final long time = System.currentTimeMillis();

		Material(int id, int type, String name, String url, boolean locked) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.url = url;
			this.locked = locked;
		}
	}

	/** A notification waiting for a user. */
	public static class Notice {
		public final String id;
		public final int type;
		public final String from;
		public final String title;
		public final String summary;
		public final String content;
		public final long time = System.currentTimeMillis();

		Notice(String id, int type, String from, String title, String summary, String content) {
			this.id = id;
			this.type = type;
			this.from = from;
			this.title = title;
			this.summary = summary;
			this.content = content;
		}
	}

	/** A recommended app: its name, introduction, icon and address. */
	public static class Recommend {
		public final String name;
		public final String intro;
		public final String icon;
		public final String link;

		public Recommend(String name, String intro, String icon, String link) {
			this.name = name;
			this.intro = intro;
			this.icon = icon;
			this.link = link;
		}
	}

	public final Map<Integer, TimeItem> timeItems = new ConcurrentHashMap<>();
	/** Comments by the item they are on. */
	public final Map<Integer, List<Comment>> comments = new ConcurrentHashMap<>();
	/** Who follows whom, and since when (seconds). */
	public final Map<String, Map<String, Integer>> follows = new ConcurrentHashMap<>();
	/** The items shown on each group's share wall. */
	public final Map<Integer, List<Integer>> shareWalls = new ConcurrentHashMap<>();
	public final List<Material> materials = new CopyOnWriteArrayList<>();
	public final Map<String, List<Notice>> notices = new ConcurrentHashMap<>();
	public final List<Recommend> recommends = new CopyOnWriteArrayList<>();
	/** Posts relayed to the platforms ("platform text picture"). */
	public final List<String> relayedPosts = new CopyOnWriteArrayList<>();
	/** The fate-match result texts by id. */
	public final Map<Integer, String> yuanfenTexts = new ConcurrentHashMap<>();
	/** Share settings: the theme, the default share text, and per platform (follow, show, bind). */
	public volatile String theme = "";
	public volatile String defaultShareText = "";
	public final Map<Integer, boolean[]> platformSettings = new ConcurrentHashMap<>();
	/** The home resources: a level and a page package, and numbered sources (file names in files). */
	public volatile String indexLevel;
	public volatile String indexPage;
	public final Map<Integer, String> indexSources = new ConcurrentHashMap<>();

	public void follow(String user, String followed) {
		follows.computeIfAbsent(user, k -> new ConcurrentHashMap<>()).put(followed, (int) (System.currentTimeMillis() / 1000));
	}

	/** Who follows the user, and since when (seconds). */
	public Map<String, Integer> fans(String user) {
		Map<String, Integer> fans = new java.util.HashMap<>();
		for (Map.Entry<String, Map<String, Integer>> follower : follows.entrySet()) {
			Integer since = follower.getValue().get(user);
			if (since != null) {
				fans.put(follower.getKey(), since);
			}
		}
		return fans;
	}

	/** The items the app ships in its Materials database (src/main/assets), under their ids 1-9. */
	public Store() {
		String[] kinds = { "Border", "Acce", "Puzzle" };
		int[] types = { 101, 103, 201 };
		for (int i = 0; i < 9; i++) {
			String kind = kinds[i / 3];
			materials.add(new Material(i + 1, types[i / 3], kind + " " + (i % 3 + 1),
					"http://localhost:8765/files/" + kind.toLowerCase() + "_" + (i % 3 + 1) + ".png", false));
		}
	}

	/** A new material, numbered after every item of the catalogue. */
	public synchronized Material addMaterial(int type, String name, String url, boolean locked) {
		int id = 1;
		for (Material material : materials) {
			id = Math.max(id, material.id + 1);
		}
		Material material = new Material(id, type, name, url, locked);
		materials.add(material);
		return material;
	}

	public synchronized Notice notify(String user, int type, String from, String title, String summary, String content) {
		Notice notice = new Notice(String.valueOf(nextNumber()), type, from, title, summary, content);
		notices.computeIfAbsent(user, k -> new CopyOnWriteArrayList<>()).add(notice);
		return notice;
	}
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
		while (users.containsKey(String.valueOf(10000 + nextId))) {
			nextId++;
		}
		return String.valueOf(10000 + nextId++);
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
