/*
 * Part of the stand-in for the app's own server (see StandInServer): the paths of the app server.
 */
package com.um.server;

import java.util.List;
import java.util.Map;

class AppApi {
	private final StandInServer server;
	private final Store store;

	AppApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register(Map<String, StandInServer.Api> routes) {
		routes.put("/Session/Report.aspx", this::session);
		routes.put("/HeadPic/RequestHeadpic.aspx", this::headPics);
		routes.put("/HeadPic/ComfrimHeadpic.aspx", this::confirmHeadPics);
		routes.put("/Version/Check.aspx", this::version);
		routes.put("/User/Login.aspx", this::login);
		routes.put("/User/uploadHeadpic.aspx", this::uploadHead);
		routes.put("/User/getuserinfo.aspx", this::userInfo);
		routes.put("/Share/GetWeiboInfo.aspx", this::getTokens);
		routes.put("/Share/SaveWeiboInfo.aspx", this::saveToken);
		routes.put("/Share/DelWeiboInfo.aspx", this::deleteToken);
	}

	/** The start report: T{3: device id, ...}; records the device. */
	private byte[] session(byte[] body) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		String device = Wire.text(packet, 3);
		if (device == null) {
			return new Wire.Packet().put(1, 1).put(2, "no device").bytes();
		}
		store.startedDevices.add(device);
		for (byte[] count : packet.getOrDefault(0x200, List.of())) {
			store.usageReports.add(new String(count, java.nio.charset.StandardCharsets.UTF_8));
		}
		return new Wire.Packet().put(1, 0).put(2, "").bytes();
	}

	/** P[user] → the photos pushed to the user and not yet confirmed. */
	private byte[] headPics(byte[] body) {
		String user = new Wire.In(body).readString();
		List<Store.PushedPhoto> photos = store.unconfirmedPhotos(user);
		Wire.Out out = new Wire.Out().head(0, "").writeInt(photos.size());
		for (Store.PushedPhoto photo : photos) {
			out.writeString(photo.id).writeString(photo.phone).writeString(photo.imageUrl).writeString(photo.title).writeString(photo.remark);
		}
		return out.bytes();
	}

	/** P[user, n, n × photo id]: those photos were shown to the user. */
	private byte[] confirmHeadPics(byte[] body) {
		Wire.In in = new Wire.In(body);
		String user = in.readString();
		int n = in.hasMore() ? in.readInt() : 0;
		int confirmed = 0;
		for (int i = 0; i < n; i++) {
			String id = in.readString();
			for (Store.PushedPhoto photo : store.pushedPhotos.getOrDefault(user, List.of())) {
				if (photo.id.equals(id)) {
					photo.confirmed = true;
					confirmed++;
				}
			}
		}
		return new Wire.Out().head(confirmed == n ? 0 : 1, confirmed == n ? "" : "unknown photo").bytes();
	}

	/** T{1: the app's version code} → T{1, 2: status, 3: msg, 4: newest version, 5: its package url}. */
	private byte[] version(byte[] body) {
		Wire.Packet reply = new Wire.Packet().put(1, 0).put(2, 0).put(3, "").put(4, store.newestVersion);
		if (store.newestPackage != null) {
			reply.put(5, server.fileUrl(store.newestPackage));
		}
		return reply.bytes();
	}

	/** P[1, user type, login (id, phone or mail), password] → the account's id, phone, mail, -, nickname, head. */
	private byte[] login(byte[] body) {
		Wire.In in = new Wire.In(body);
		in.readInt();
		in.readInt();
		Store.User user = store.findUser(in.readString());
		if (user == null) {
			return new Wire.Out().head(1, "No such account").bytes();
		}
		if (!user.checks(in.readString())) {
			return new Wire.Out().head(2, "Wrong password").bytes();
		}
		return new Wire.Out().head(0, "").writeString(user.userId).writeString(user.phone).writeString(user.email)
				.writeString("").writeString(user.nickname).writeString(user.headUrl).bytes();
	}

	/** T{1: user, 2: nickname, 3: picture, 4: its type} → T{..., 4: the head picture's address}. */
	private byte[] uploadHead(byte[] body) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		Store.User user = store.users.get(Wire.text(packet, 1));
		if (user == null) {
			return new Wire.Packet().put(1, 0).put(2, 1).put(3, "No such account").bytes();
		}
		String nickname = Wire.text(packet, 2);
		if (nickname != null && !nickname.isEmpty()) {
			user.nickname = nickname;
		}
		if (packet.containsKey(3)) {
			String name = "head_" + user.userId + "." + Wire.text(packet, 4);
			store.files.put(name, packet.get(3).get(0));
			user.headUrl = server.fileUrl(name);
		}
		return new Wire.Packet().put(1, 0).put(2, 0).put(3, "").put(4, user.headUrl).bytes();
	}

	/** T{0x8887: caller, 0x8888, 1: user} → T{..., 16: nickname, 17: head, 18-21: settings}. */
	private byte[] userInfo(byte[] body) {
		Store.User user = store.users.get(Wire.text(Wire.readPacket(body), 1));
		if (user == null) {
			return new Wire.Packet().put(1, 0).put(2, 1).put(3, "No such account").bytes();
		}
		return new Wire.Packet().put(1, 0).put(2, 0).put(3, "").put(16, user.nickname).put(17, user.headUrl)
				.put(18, user.notifyMode).put(19, user.muted).put(20, user.privacyLevel).put(21, user.hidden).bytes();
	}

	/** P[user, "1,2,5,3"] → the saved authorisations of those platforms: n x (platform, token). */
	private byte[] getTokens(byte[] body) {
		Wire.In in = new Wire.In(body);
		Store.User user = store.users.get(in.readString());
		List<String> wanted = List.of(in.readString().split(","));
		Wire.Out out = new Wire.Out();
		if (user == null) {
			return out.head(1, "No such account").bytes();
		}
		List<Map.Entry<Integer, String>> tokens = new java.util.ArrayList<>();
		for (Map.Entry<Integer, String> token : user.tokens.entrySet()) {
			if (wanted.contains(String.valueOf(token.getKey()))) {
				tokens.add(token);
			}
		}
		out.head(0, "").writeInt(tokens.size());
		for (Map.Entry<Integer, String> token : tokens) {
			out.writeInt(token.getKey()).writeString(token.getValue());
		}
		return out.bytes();
	}

	/** P[user, platform, token]. */
	private byte[] saveToken(byte[] body) {
		Wire.In in = new Wire.In(body);
		Store.User user = store.users.get(in.readString());
		if (user == null) {
			return new Wire.Out().head(1, "No such account").bytes();
		}
		int platform = in.readInt();
		user.tokens.put(platform, in.readString());
		return new Wire.Out().head(0, "").bytes();
	}

	/** P[user, platform]. */
	private byte[] deleteToken(byte[] body) {
		Wire.In in = new Wire.In(body);
		Store.User user = store.users.get(in.readString());
		if (user == null) {
			return new Wire.Out().head(1, "No such account").bytes();
		}
		user.tokens.remove(in.readInt());
		return new Wire.Out().head(0, "").bytes();
	}
}
