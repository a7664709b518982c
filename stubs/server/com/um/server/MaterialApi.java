/*
 * Part of the stand-in for the app's own server (see StandInServer): materials (borders 101,
 * pendants 103, puzzle backgrounds 201) and the home resources.
 */
package com.um.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class MaterialApi {
	private final StandInServer server;
	private final Store store;

	MaterialApi(StandInServer server) {
		this.server = server;
		this.store = server.store;
	}

	void register(Map<String, StandInServer.Api> routes) {
		routes.put("/Source/TypeList.aspx", this::typeList);
		routes.put("/Source/CategoryInfo.aspx", this::counts);
		routes.put("/Source/SourceList.aspx", this::sourceList);
		routes.put("/Source/PhotoList.aspx", this::photoList);
		routes.put("/Source/Download.aspx", this::download);
		routes.put("/Index/NewIndex.aspx", this::index);
	}

	private int count(int type) {
		int n = 0;
		for (Store.Material material : store.materials) {
			if (material.type == type) {
				n++;
			}
		}
		return n;
	}

	/** → one group of the three types, each with how many materials it has. */
	private byte[] typeList(byte[] body) {
		Wire.Out out = new Wire.Out().head(0, "").writeInt(1).writeInt(1).writeString("Materials").writeInt(3);
		out.writeInt(101).writeString("Border").writeInt(count(101));
		out.writeInt(103).writeString("Pendant").writeInt(count(103));
		return out.writeInt(201).writeString("Puzzle background").writeInt(count(201)).bytes();
	}

	/** P[n types] → P[n x (type, count)]. */
	private byte[] counts(byte[] body) {
		Wire.In in = new Wire.In(body);
		List<Integer> types = new ArrayList<>();
		while (in.hasMore()) {
			types.add(in.readInt());
		}
		Wire.Out out = new Wire.Out().head(0, "").writeInt(types.size());
		for (int type : types) {
			out.writeInt(type).writeInt(count(type));
		}
		return out.bytes();
	}

	private Wire.Out items(List<Store.Material> list) {
		Wire.Out out = new Wire.Out().head(0, "").writeInt(list.size());
		for (Store.Material material : list) {
			out.writeInt(material.id).writeString(material.name).writeBytes(new byte[] { 1, (byte) (material.locked ? 1 : 0) })
					.writeString(material.url).writeString(TimelineApi.date(material.time));
		}
		return out;
	}

	private List<Store.Material> ofType(int type) {
		List<Store.Material> list = new ArrayList<>();
		for (Store.Material material : store.materials) {
			if (material.type == type) {
				list.add(material);
			}
		}
		list.sort(Comparator.comparingInt((Store.Material m) -> m.id).reversed());
		return list;
	}

	/** P[type, page (from 1), page size, order] → one page of the type's materials, newest first. */
	private byte[] sourceList(byte[] body) {
		Wire.In in = new Wire.In(body);
		List<Store.Material> list = ofType(in.readInt());
		int page = in.readInt();
		int size = Math.max(in.readInt(), 1);
		int from = Math.max(page - 1, 0) * size;
		return items(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size()))).bytes();
	}

	/** P[type, page size, cursor id, 1 newer / 0 older] → the page next to the cursor, newest first. */
	private byte[] photoList(byte[] body) {
		Wire.In in = new Wire.In(body);
		List<Store.Material> list = ofType(in.readInt());
		int size = in.readInt();
		int cursor = in.readInt();
		boolean newer = in.readInt() == 1;
		List<Store.Material> page = new ArrayList<>();
		for (Store.Material material : list) {
			if (newer ? material.id > cursor : material.id < cursor) {
				page.add(material);
			}
		}
		if (newer) {
			page = page.subList(Math.max(page.size() - size, 0), page.size());
		}
		return items(page.subList(0, Math.min(size, page.size()))).bytes();
	}

	/** P[material id, user, password, client] → P[0 and its address, 1 locked, 3 unknown]. */
	private byte[] download(byte[] body) {
		int id = new Wire.In(body).readInt();
		for (Store.Material material : store.materials) {
			if (material.id == id) {
				Wire.Out out = new Wire.Out().head(0, "").writeInt(material.locked ? 1 : 0);
				return material.locked ? out.bytes() : out.writeString(material.url).bytes();
			}
		}
		return new Wire.Out().head(0, "").writeInt(3).bytes();
	}

	/** T{1: model, 2: level, 3: page} → the level and page packages and the numbered sources to download. */
	private byte[] index(byte[] body) {
		Wire.Packet reply = new Wire.Packet().put(1, 0).put(2, 0).put(3, "");
		if (store.indexLevel != null) {
			reply.put(0x10, 0).put(0x11, 1).put(0x12, server.fileUrl(store.indexLevel));
		}
		if (store.indexPage != null) {
			reply.put(0x30, 0).put(0x31, 1).put(0x32, server.fileUrl(store.indexPage));
		}
		if (!store.indexSources.isEmpty()) {
			Wire.Packet sources = new Wire.Packet();
			for (Map.Entry<Integer, String> source : store.indexSources.entrySet()) {
				sources.put(0x211, source.getKey()).put(0x212, server.fileUrl(source.getValue()));
			}
			reply.put(0x20, 0).put(0x21, 1).put(0x22, sources.bytes());
		}
		return reply.bytes();
	}
}
