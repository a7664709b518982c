/*
 * Part of the stand-in for the app's own server (see StandInServer): shared items and their
 * comments, the friends' feed and share walls, share settings, notifications, photo pushes, the
 * follow lists, recommended apps and the fate-match texts.
 */
package com.um.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class ShareApi {
	private final Store store;

	ShareApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandInServer.Api> routes) {
		routes.put("/ground/addcomment.aspx", this::addComment);
		routes.put("/ground/addreply.aspx", this::addReply);
		routes.put("/ground/getcomment.aspx", this::comments);
		routes.put("/ground/sharedetail.aspx", this::detail);
		routes.put("/ground/goodaction.aspx", this::praise);
		routes.put("/ground/sharewall.aspx", this::wall);
		routes.put("/Share/GetShareByID.aspx", this::byId);
		routes.put("/TimeAxis/friendDynamicInfo.aspx", this::friendFeed);
		routes.put("/Share/GetTheme.aspx", this::theme);
		routes.put("/Msg/NotifyList.aspx", this::notices);
		routes.put("/HeadPic/PushMsg.aspx", this::pushPhoto);
		routes.put("/Friend/getIdsList.aspx", body -> followList(body, false));
		routes.put("/Friend/getFansList.aspx", body -> followList(body, true));
		routes.put("/Friend/FollowAction.aspx", this::followAction);
		routes.put("/Friend/getFriendByOpenPf.aspx", this::platformFriends);
		routes.put("/Source/RecommendList.aspx", this::recommends);
		routes.put("/yuanfen/getresult.aspx", this::yuanfen);
		routes.put("/Share/CallOpenAPI.aspx", this::relay);
	}

	private static Wire.Packet head(int status, String msg) {
		return new Wire.Packet().put(1, 0).put(2, status).put(3, msg);
	}

	private Store.Comment findComment(int id) {
		for (List<Store.Comment> list : store.comments.values()) {
			for (Store.Comment comment : list) {
				if (comment.id == id) {
					return comment;
				}
			}
		}
		return null;
	}

	/** T{1: text, 2: category, 3: author name, 4: item id, 5: picture, 6: scene} → T{4: item, 5: comment id}. */
	private byte[] addComment(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		int itemId = Wire.number(p, 4);
		if (!store.timeItems.containsKey(itemId)) {
			return head(1, "No such item").bytes();
		}
		Store.Comment comment = new Store.Comment(store.nextNumber(), 0, Wire.text(p, 3), Wire.text(p, 1));
		store.comments.computeIfAbsent(itemId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(comment);
		return head(0, "").put(4, itemId).put(5, comment.id).put(6, "").bytes();
	}

	/** T{1: text, 2: comment id, 3: the comment or reply answered, 4: author name} → T{4: reply id}. */
	private byte[] addReply(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Store.Comment comment = findComment(Wire.number(p, 2));
		if (comment == null) {
			return head(1, "No such comment").bytes();
		}
		Store.Comment reply = new Store.Comment(store.nextNumber(), Wire.number(p, 3), Wire.text(p, 4), Wire.text(p, 1));
		comment.replies.add(reply);
		return head(0, "").put(4, reply.id).bytes();
	}

	/** T{1: item id, 2: page, 3: count, 4: older than this id (0 = newest)} → T{4: comments with their replies}. */
	private byte[] comments(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		int lastId = Wire.number(p, 4);
		List<Store.Comment> list = new ArrayList<>(store.comments.getOrDefault(Wire.number(p, 1), List.of()));
		list.sort(Comparator.comparingInt((Store.Comment c) -> c.id).reversed());
		Wire.Packet block = new Wire.Packet();
		int count = 0;
		for (Store.Comment comment : list) {
			if ((lastId > 0 && comment.id >= lastId) || count++ >= Wire.number(p, 3)) {
				continue;
			}
			Wire.Packet replies = new Wire.Packet();
			for (Store.Comment reply : comment.replies) {
				replies.put(5233, reply.id).put(5234, reply.content).put(5235, TimelineApi.date(reply.time)).put(5236, reply.authorName)
						.put(5237, String.valueOf(reply.parentId)).put(5238, "");
			}
			block.put(65, comment.id).put(66, comment.content).put(67, TimelineApi.date(comment.time)).put(68, "0")
					.put(69, String.valueOf(comment.replies.size())).put(70, comment.authorName).put(71, replies.bytes());
		}
		return head(0, "").put(4, block.bytes()).bytes();
	}

	/** T{1: item id, 0x8887: caller} → the item with its author, praise and comment counts. */
	private byte[] detail(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Store.TimeItem item = store.timeItems.get(Wire.number(p, 1));
		if (item == null) {
			return head(1, "No such item").bytes();
		}
		Store.User author = store.users.get(item.owner);
		return head(0, "").put(4, item.owner).put(5, author == null ? "" : author.nickname).put(6, author == null ? "" : author.headUrl)
				.put(7, "").put(8, item.title).put(9, TimelineApi.date(item.time)).put(19, item.mediaUrl).put(20, item.latitude)
				.put(21, item.longitude).put(24, item.description).put(22, item.praisedBy.size())
				.put(23, store.comments.getOrDefault(item.id, List.of()).size()).put(32, item.praisedBy.contains(Wire.text(p, 0x8887)) ? 1 : 0)
				.bytes();
	}

	/** T{1: user, 2: item id, 3: 1 praise / 2 take back} → T{2: 1 praised now / 2 not, 4: the count}. */
	private byte[] praise(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Store.TimeItem item = store.timeItems.get(Wire.number(p, 2));
		if (item == null) {
			return head(3, "No such item").bytes();
		}
		boolean praise = Wire.number(p, 3) == 1;
		if (praise) {
			item.praisedBy.add(Wire.text(p, 1));
		} else {
			item.praisedBy.remove(Wire.text(p, 1));
		}
		return head(praise ? 1 : 2, "").put(4, item.praisedBy.size()).bytes();
	}

	/** T{1: group, 2: page size, 3: filter} → T{4: the group's items (id, flag, praise, media, title)}. */
	private byte[] wall(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Wire.Packet block = new Wire.Packet();
		int count = 0;
		for (int id : store.shareWalls.getOrDefault(Wire.number(p, 1), List.of())) {
			Store.TimeItem item = store.timeItems.get(id);
			if (item != null && count++ < Wire.number(p, 2)) {
				block.put(1025, String.valueOf(item.id)).put(1026, item.flag).put(1031, item.praisedBy.size()).put(1027, item.mediaUrl)
						.put(1030, item.title);
			}
		}
		return head(0, "").put(4, block.bytes()).bytes();
	}

	/** P[n, n x item id] → P[n x (id, time, title, share info, -, media, latitude, longitude)]. */
	private byte[] byId(byte[] body) {
		Wire.In in = new Wire.In(body);
		List<Store.TimeItem> items = new ArrayList<>();
		for (int n = in.readInt(); n > 0; n--) {
			Store.TimeItem item = store.timeItems.get(in.readInt());
			if (item != null) {
				items.add(item);
			}
		}
		Wire.Out out = new Wire.Out().head(0, "").writeInt(items.size());
		for (Store.TimeItem item : items) {
			out.writeInt(item.id).writeString(TimelineApi.date(item.time)).writeString(item.title).writeString(item.snsInfo).writeString("")
					.writeString(item.mediaUrl).writeString(item.latitude).writeString(item.longitude);
		}
		return out.bytes();
	}

	/** T{1: user, 2: page (from 1), 3: page size} → T{16: each followed user with their latest items}. */
	private byte[] friendFeed(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		List<String> friends = new ArrayList<>(store.follows.getOrDefault(Wire.text(p, 1), Map.of()).keySet());
		int size = Math.max(Wire.number(p, 3), 1);
		int from = Math.max(Wire.number(p, 2) - 1, 0) * size;
		Wire.Packet block = new Wire.Packet();
		for (String id : friends.subList(Math.min(from, friends.size()), Math.min(from + size, friends.size()))) {
			Store.User friend = store.users.get(id);
			List<Store.TimeItem> items = new ArrayList<>();
			for (Store.TimeItem item : store.timeItems.values()) {
				if (item.owner.equals(id)) {
					items.add(item);
				}
			}
			items.sort(Comparator.comparingInt((Store.TimeItem item) -> item.id).reversed());
			Wire.Packet recent = new Wire.Packet();
			for (Store.TimeItem item : items) {
				recent.put(769, item.flag).put(770, item.title).put(771, TimelineApi.date(item.time)).put(772, item.description)
						.put(773, item.mediaUrl).put(774, String.valueOf(item.id));
			}
			block.put(256, new Wire.Packet().put(257, id).put(258, friend.nickname).put(259, friend.headUrl).bytes());
			block.put(512, new Wire.Packet().put(513, items.isEmpty() ? 0 : items.get(0).id).put(514, friend.nickname)
					.put(515, friend.headUrl).put(516, "").put(517, 0).put(518, "").put(519, TimelineApi.date(System.currentTimeMillis()))
					.put(520, "").put(521, "").put(528, "").put(529, store.follows.getOrDefault(id, Map.of()).size())
					.put(530, store.fans(id).size()).put(1280, 0).bytes());
			block.put(768, recent.bytes());
		}
		return head(0, "").put(16, block.bytes()).bytes();
	}

	/** → P[theme, n x (platform, follow, show, bind: 0 = yes), default share text, server time]. */
	private byte[] theme(byte[] body) {
		Wire.Out out = new Wire.Out().head(0, "").writeString(store.theme).writeInt(store.platformSettings.size());
		for (Map.Entry<Integer, boolean[]> platform : store.platformSettings.entrySet()) {
			out.writeInt(platform.getKey());
			byte[] flags = new byte[3];
			for (int i = 0; i < 3; i++) {
				flags[i] = (byte) (platform.getValue()[i] ? 0 : 1);
			}
			out.writeBytes(flags);
		}
		return out.writeString(store.defaultShareText).writeString(TimelineApi.date(System.currentTimeMillis())).bytes();
	}

	/** T{1: user, 2: page (from 1), 3: page size, ...} → T{0x100: the user's notifications, newest first}. */
	private byte[] notices(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		List<Store.Notice> list = new ArrayList<>(store.notices.getOrDefault(Wire.text(p, 1), List.of()));
		java.util.Collections.reverse(list);
		int size = Math.max(Wire.number(p, 3), 1);
		int from = Math.max(Wire.number(p, 2) - 1, 0) * size;
		Wire.Packet block = new Wire.Packet();
		for (Store.Notice notice : list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))) {
			block.put(0x101, notice.id).put(0x102, notice.from).put(0x103, notice.summary).put(0x110, notice.type).put(0x111, 0)
					.put(0x112, notice.content).put(0x113, notice.title).put(0x114, TimelineApi.date(notice.time)).put(0x115, 0).put(0x116, 0);
		}
		return head(0, "").put(0x100, block.bytes()).put(0x200, 0).bytes();
	}

	/**
	 * P[sender, sender's phone, QQ, mail, remark, picture, n, n x phone]: the picture goes to
	 * each account with one of those phones.
	 */
	private byte[] pushPhoto(byte[] body) {
		Wire.In in = new Wire.In(body);
		in.readString();
		String phone = in.readString();
		in.readString();
		in.readString();
		String remark = in.readString();
		String picture = in.readString();
		int pushed = 0;
		for (int n = in.hasMore() ? in.readInt() : 0; n > 0; n--) {
			Store.User to = store.findUser(in.readString());
			if (to != null) {
				store.pushPhoto(to.userId, phone, picture, "", remark);
				pushed++;
			}
		}
		return new Wire.Out().head(pushed > 0 ? 0 : 1, pushed > 0 ? "" : "None of them uses Youpai").bytes();
	}

	/**
	 * T{1: user, 2: count, 3: time cursor, 4: 0 older / 1 newer} → T{256: the users they follow
	 * (or their fans), with the follow time}.
	 */
	private byte[] followList(byte[] body, boolean fans) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		String owner = Wire.text(p, 1);
		int cursor = Wire.number(p, 3);
		boolean newer = Wire.number(p, 4) == 1;
		List<Map.Entry<String, Integer>> rows = new ArrayList<>();
		rows.addAll((fans ? store.fans(owner) : store.follows.getOrDefault(owner, Map.of())).entrySet());
		rows.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
		Wire.Packet block = new Wire.Packet();
		int count = 0;
		for (Map.Entry<String, Integer> row : rows) {
			Store.User user = store.users.get(row.getKey());
			boolean inRange = newer ? row.getValue() > cursor : row.getValue() < cursor;
			if (user != null && inRange && count++ < Wire.number(p, 2)) {
				block.put(257, user.userId).put(258, user.nickname).put(259, user.headUrl).put(260, row.getValue()).put(261, count);
			}
		}
		return head(0, "").put(256, block.bytes()).bytes();
	}

	/** 1 following, 2 followed by, 3 both, 0 neither. */
	private int relation(String user, String other) {
		return (store.follows.getOrDefault(user, Map.of()).containsKey(other) ? 1 : 0)
				+ (store.follows.getOrDefault(other, Map.of()).containsKey(user) ? 2 : 0);
	}

	/** T{1: user, 2: target, 3: 1 follow / 2 stop} → T{16: the relation now}. */
	private byte[] followAction(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		String user = Wire.text(p, 1);
		String target = Wire.text(p, 2);
		if (!store.users.containsKey(target) || target.equals(user)) {
			// the app reads a status of 1 here as success
			return head(2, "No such user").bytes();
		}
		if (Wire.number(p, 3) == 1) {
			store.follow(user, target);
		} else {
			store.follows.getOrDefault(user, new java.util.HashMap<>()).remove(target);
		}
		return head(0, "").put(16, relation(user, target)).bytes();
	}

	/**
	 * T{1: user} → T{256: the other users bound to Sina (1) or Tencent (2) like the user: 257 id,
	 * 258 name, 259 head, 260 relation, 261 platform name, 262 platform}.
	 */
	private byte[] platformFriends(byte[] body) {
		String me = Wire.text(Wire.readPacket(body), 1);
		Store.User user = store.users.get(me);
		if (user == null) {
			return head(1, "Not signed in").bytes();
		}
		Wire.Packet block = new Wire.Packet();
		for (Store.User other : store.users.values()) {
			for (int platform = 1; platform <= 2; platform++) {
				if (!other.userId.equals(me) && user.tokens.containsKey(platform) && other.tokens.containsKey(platform)) {
					block.put(257, other.userId).put(258, other.nickname).put(259, other.headUrl)
							.put(260, relation(me, other.userId)).put(261, platform == 1 ? "Sina" : "Tencent").put(262, platform);
					break;
				}
			}
		}
		return head(0, "").put(256, block.bytes()).bytes();
	}

	/** P[offset] → P[n x (order, name, introduction, icon, address)]. */
	private byte[] recommends(byte[] body) {
		int offset = new Wire.In(body).readInt();
		List<Store.Recommend> page = store.recommends.subList(Math.min(offset, store.recommends.size()), Math.min(offset + 10, store.recommends.size()));
		Wire.Out out = new Wire.Out().head(0, "").writeInt(page.size());
		for (int i = 0; i < page.size(); i++) {
			Store.Recommend item = page.get(i);
			out.writeInt(offset + i).writeString(item.name).writeString(item.intro).writeString(item.icon).writeString(item.link);
		}
		return out.bytes();
	}

	/** → T{4: the texts, by id}. */
	private byte[] yuanfen(byte[] body) {
		Wire.Packet block = new Wire.Packet();
		for (Map.Entry<Integer, String> text : store.yuanfenTexts.entrySet()) {
			block.put(1025, text.getKey()).put(1026, text.getValue());
		}
		return head(0, "").put(4, block.bytes()).bytes();
	}

	/**
	 * P[text, longitude, latitude, picture address, picture type, picture, n x (platform, token)]:
	 * posted for each platform whose token is signed in (0) or not (1).
	 */
	private byte[] relay(byte[] body) throws Exception {
		Wire.In in = new Wire.In(body);
		String text = in.readString();
		in.readString();
		in.readString();
		String picUrl = in.readString();
		in.readString();
		byte[] picture = in.readBytes();
		if (picUrl.isEmpty() && picture.length > 0) {
			picUrl = "relayed_" + store.nextNumber() + ".jpg";
			store.files.put(picUrl, picture);
		}
		Wire.Out out = new Wire.Out().head(0, "").writeString(text);
		int n = in.readInt();
		out.writeInt(n);
		for (int i = 0; i < n; i++) {
			int platform = in.readInt();
			String token = in.readString();
			boolean signedIn = !token.isEmpty() && !new org.json.JSONObject(token).optString("access_token").isEmpty();
			if (signedIn) {
				store.relayedPosts.add(platform + " " + text + " " + picUrl);
			}
			out.writeInt(platform).writeInt(signedIn ? 0 : 1);
		}
		return out.bytes();
	}
}
