/*
 * Part of the stand-in for the app's own server (see StandInServer): the time axis (items a user
 * publishes, their audit and sharing) and events. A caller is known by its id under 0x8887.
 */
package com.um.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class TimelineApi {
	private final Store store;

	TimelineApi(Store store) {
		this.store = store;
	}

	void register(Map<String, StandInServer.Api> routes) {
		routes.put("/TimeAxis/t_upload.aspx", this::upload);
		routes.put("/TimeAxis/t_getlist.aspx", this::list);
		routes.put("/TimeAxis/t_syn.aspx", this::audits);
		routes.put("/TimeAxis/t_delete.aspx", this::delete);
		routes.put("/TimeAxis/t_updateSns.aspx", this::updateSns);
		routes.put("/Event/AddEvent.aspx", this::addEvent);
		routes.put("/Event/EventAction.aspx", this::eventAction);
		routes.put("/Event/GetEventList.aspx", this::eventList);
	}

	static String date(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}

	private static Wire.Packet head(int status, String msg) {
		return new Wire.Packet().put(1, 0).put(2, status).put(3, msg);
	}

	/**
	 * T{1: name, 2: media address, 3: hash, 4: local name, 5: title, 6: thumbnail name, 7: size,
	 * 8, 9: latitude, longitude, 16: flag, 17: description} → T{4: id, 8: media, 9: cover, 16, 17: time}.
	 */
	private byte[] upload(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		String owner = Wire.text(p, 0x8887);
		if (!store.users.containsKey(owner)) {
			return head(1, "No such account").bytes();
		}
		String thumb = Wire.text(p, 6);
		String cover = thumb == null || thumb.isEmpty() ? "" : Wire.text(p, 2) + ".cover";
		Store.TimeItem item = new Store.TimeItem(store.nextNumber(), owner, Wire.number(p, 16), Wire.text(p, 2), cover,
				Wire.text(p, 5), Wire.text(p, 17), Wire.number(p, 7), Wire.text(p, 8), Wire.text(p, 9));
		store.timeItems.put(item.id, item);
		return head(0, "").put(4, item.id).put(8, item.mediaUrl).put(9, item.coverUrl).put(16, "").put(17, date(item.time)).bytes();
	}

	/**
	 * T{1: user, 2: page (from 1), 3: page size, 4: type, 5: flag, 0x8887: caller} → T{4: the page, newest
	 * first, each with its comment and praise counts and whether the caller praised it}.
	 */
	private byte[] list(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		String user = Wire.text(p, 1);
		String caller = Wire.text(p, 0x8887);
		int flag = Wire.number(p, 5);
		List<Store.TimeItem> items = new ArrayList<>();
		for (Store.TimeItem item : store.timeItems.values()) {
			if (item.owner.equals(user) && item.flag == flag) {
				items.add(item);
			}
		}
		items.sort(Comparator.comparingInt((Store.TimeItem item) -> item.id).reversed());
		int size = Math.max(Wire.number(p, 3), 1);
		int from = Math.max(Wire.number(p, 2) - 1, 0) * size;
		Wire.Packet page = new Wire.Packet();
		for (Store.TimeItem item : items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))) {
			page.put(1025, item.id).put(1026, item.title).put(1030, item.mediaUrl).put(1031, item.coverUrl).put(1032, item.size)
					.put(1033, item.snsInfo).put(1040, date(item.time)).put(1041, item.latitude).put(1042, item.longitude)
					.put(1043, item.description).put(1044, store.comments.getOrDefault(item.id, List.of()).size())
					.put(1045, item.praisedBy.size()).put(1046, "").put(1280, item.praisedBy.contains(caller) ? 1 : 0);
		}
		return head(0, "").put(4, page.bytes()).bytes();
	}

	/** T{1, 2, 0x8887: user} → T{256: the audited items}. */
	private byte[] audits(byte[] body) {
		String owner = Wire.text(Wire.readPacket(body), 0x8887);
		Wire.Packet list = new Wire.Packet();
		for (Store.TimeItem item : store.timeItems.values()) {
			if (item.owner.equals(owner) && item.audit != 0) {
				list.put(4097, item.id).put(4098, item.mediaUrl).put(4099, 0).put(4100, 0).put(4101, 0)
						.put(4102, String.valueOf(item.id)).put(4103, item.audit).put(4104, item.auditSummary);
			}
		}
		return head(0, "").put(256, list.bytes()).bytes();
	}

	/** T{1: user, 2: item id, 3: sign}. */
	private byte[] delete(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Store.TimeItem item = store.timeItems.get(Integer.valueOf(Wire.text(p, 2)));
		if (item == null || !item.owner.equals(Wire.text(p, 1))) {
			return head(1, "No such item").bytes();
		}
		store.timeItems.remove(item.id);
		return head(0, "").bytes();
	}

	/** T{1: item id, 2: where it was shared}. */
	private byte[] updateSns(byte[] body) {
		Map<Integer, List<byte[]>> p = Wire.readPacket(body);
		Store.TimeItem item = store.timeItems.get(Wire.number(p, 1));
		if (item == null || !item.owner.equals(Wire.text(p, 0x8887))) {
			return head(1, "No such item").bytes();
		}
		item.snsInfo = Wire.text(p, 2);
		return head(0, "").bytes();
	}

	/** P[user, name, n, n x item id] → P[event id, time]. */
	private byte[] addEvent(byte[] body) {
		Wire.In in = new Wire.In(body);
		String owner = in.readString();
		Store.Event event = new Store.Event(store.nextNumber(), owner, in.readString());
		for (int n = in.readInt(); n > 0; n--) {
			event.items.add(in.readInt());
		}
		store.events.put(event.id, event);
		return new Wire.Out().head(0, "").writeInt(event.id).writeString(date(event.createTime)).bytes();
	}

	/** P[user, action, event id, ...]: 1 rename (name), 2 add items, 3 set items (n x id), 4 delete. */
	private byte[] eventAction(byte[] body) {
		Wire.In in = new Wire.In(body);
		String owner = in.readString();
		int action = in.readInt();
		Store.Event event = store.events.get(in.readInt());
		if (event == null || !event.owner.equals(owner)) {
			return new Wire.Out().head(1, "No such event").bytes();
		}
		if (action == 1) {
			event.name = in.readString();
		} else if (action == 2 || action == 3) {
			if (action == 3) {
				event.items.clear();
			}
			for (int n = in.readInt(); n > 0; n--) {
				event.items.add(in.readInt());
			}
		} else if (action == 4) {
			store.events.remove(event.id);
		}
		event.updateTime = System.currentTimeMillis();
		return new Wire.Out().head(0, "").writeString(date(event.updateTime)).bytes();
	}

	/**
	 * P[user, page, time, page size, n, n x (event id, its update time)] → the user's events the
	 * phone lacks or has older, then the ids it has that are gone.
	 */
	private byte[] eventList(byte[] body) {
		Wire.In in = new Wire.In(body);
		String owner = in.readString();
		in.readInt();
		in.readString();
		in.readInt();
		Map<Integer, String> known = new HashMap<>();
		for (int n = in.readInt(); n > 0; n--) {
			known.put(in.readInt(), in.readString());
		}
		List<Store.Event> changed = new ArrayList<>();
		for (Store.Event event : store.events.values()) {
			if (event.owner.equals(owner) && !date(event.updateTime).equals(known.get(event.id))) {
				changed.add(event);
			}
		}
		Wire.Out out = new Wire.Out().head(0, "").writeInt(changed.size());
		for (Store.Event event : changed) {
			out.writeInt(event.id).writeString(event.name).writeString(date(event.createTime)).writeString(date(event.updateTime))
					.writeInt(event.items.size());
			for (int item : event.items) {
				out.writeInt(item);
			}
		}
		List<Integer> gone = new ArrayList<>();
		for (int id : known.keySet()) {
			if (!store.events.containsKey(id)) {
				gone.add(id);
			}
		}
		out.writeInt(gone.size());
		for (int id : gone) {
			out.writeInt(id);
		}
		return out.bytes();
	}
}
