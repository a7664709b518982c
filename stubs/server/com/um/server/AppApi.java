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
	}

	/** The start report: T{3: device id, ...}; records the device. */
	private byte[] session(byte[] body) {
		Map<Integer, List<byte[]>> packet = Wire.readPacket(body);
		String device = Wire.text(packet, 3);
		if (device == null) {
			return new Wire.Packet().put(1, 1).put(2, "no device").bytes();
		}
		store.startedDevices.add(device);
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
}
