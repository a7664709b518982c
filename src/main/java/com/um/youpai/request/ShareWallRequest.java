/*
 * Fetches one page of share-wall entries for a group and returns them as PropertyEntry objects.
 * buildParams writes only the group id, page size and filter type. parseResponse reads the header,
 * unpacks the block under tag 4 and builds one entry per id found there. When the status is 0, the
 * list, possibly empty, is logged by size and stored under "result_obj".
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.LogUtils;
import com.um.util.StringUtils;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.PropertyEntry;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class ShareWallRequest extends BaseRequest {

	private final int keyGroupId = 1;
	private final int keyPageSize = 2;
	private final int keyFilter = 3;

	/**
	 * Reply tags. itemCountTag is looked up, but its values are never copied into an entry.
	 */
	private final int listTag = 4;
	private final int itemIdTag = 1025;
	private final int itemTitleTag = 1026;
	private final int itemTimeTag = 1027;
	private final int itemCountTag = 1030;
	private final int itemFlagTag = 1031;

	private int groupId;
	private int pageSize;
	private int filterType;

	public ShareWallRequest(int groupId, int pageSize, int filterType,
			int responseWhat, ResponseListener listener) {
		super(responseWhat, listener);
		this.groupId = groupId;
		this.pageSize = pageSize;
		this.filterType = filterType;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/ground/sharewall.aspx", "?", RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();

		writer.put(this.keyGroupId, this.groupId);
		writer.put(this.keyPageSize, this.pageSize);
		writer.put(this.keyFilter, this.filterType);

		this.requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (this.responseData != null && this.responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) this.responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, this.responseCharset);

			this.resultCode = reader.getIntValue(1);
			this.resultStatus = reader.getIntValue(2);
			this.resultMsg = reader.getString(3);

			// Header entries are stored before the status check, so they are present on failure as
			// well.
			this.resultBundle.putInt("result_code", this.resultStatus);
			this.resultBundle.putString("result_msg", this.resultMsg);

			if (this.resultStatus == 0) {
				ArrayList<PropertyEntry> dataList = new ArrayList<PropertyEntry>();

				byte[] blockRaw = reader.getBytes(this.listTag);
				if (blockRaw != null && blockRaw.length > 0) {
					ByteBuffer blockBuf = ByteBuffer.allocate(blockRaw.length);
					blockBuf.put(blockRaw);

					PacketReader blockReader = new PacketReader();
					blockReader.load(blockBuf, this.responseCharset);

					// The lists are parallel by index, and idList bounds the loop. titleList,
					// flagList and contentList therefore need at least as many entries, or get(i)
					// throws IndexOutOfBoundsException.
					ArrayList<FieldRef> idList = blockReader
							.findEntries(this.itemIdTag);
					ArrayList<FieldRef> titleList = blockReader
							.findEntries(this.itemTitleTag);
					// 该字段的结果未使用
					blockReader.findEntries(this.itemCountTag);
					ArrayList<FieldRef> flagList = blockReader
							.findEntries(this.itemFlagTag);
					ArrayList<FieldRef> contentList = blockReader
							.findEntries(this.itemTimeTag);

					for (int i = 0; i < idList.size(); i++) {
						PropertyEntry dataItem = new PropertyEntry();

						// Fields land by position: the string under itemIdTag becomes key, the int
						// under itemTitleTag becomes kind, the int under itemFlagTag becomes
						// level, and the string under itemTimeTag becomes value.
						dataItem.key = blockReader.readString(idList.get(i));
						dataItem.kind = blockReader.readInt(titleList.get(i));
						dataItem.level = blockReader.readInt(flagList.get(i));

						dataItem.value = blockReader.readString(contentList
								.get(i));

						dataList.add(dataItem);
					}
				}

				// Logs the number of parsed entries, which is 0 when the block was missing or
				// empty.
				LogUtils.log("TSquare ret.size():" + dataList.size(),
						"-------------");

				this.resultBundle.putSerializable("result_obj", dataList);
			}
		}
	}

}
