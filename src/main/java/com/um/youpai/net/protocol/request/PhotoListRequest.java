/*
 * Fetches one page of materials of one type and turns the binary reply into ScrawItems. The
 * constructor fixes the query and buildParams writes it as four ints. parseResponse fills items,
 * and UiThreadRequest then hands this request to the listener on the UI thread, where getItems
 * returns the whole page.
 */
package com.um.youpai.net.protocol.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/**
 * One page of a material type from the server: pageSize items newer (direction 1) or older
 * (direction 0) than cursorId, newest first. Body P[type, pageSize, cursorId, direction]; reply
 * P[code, status, msg, n, n x (id, name, isPublic byte, isLocked byte, url, time)].
 */
public class PhotoListRequest extends UiThreadRequest {
	public interface Listener {
		void onComplete(PhotoListRequest request);

		void onError(PhotoListRequest request);
	}

	private final int type;
	private final int pageSize;
	private final int cursorId;
	private final int direction;
	private final Listener listener;
	private final ArrayList<ScrawItem> items = new ArrayList<ScrawItem>();

	public PhotoListRequest(int type, int pageSize, int cursorId, int direction, int requestId, Listener listener) {
		super(requestId);
		this.type = type;
		this.pageSize = pageSize;
		this.cursorId = cursorId;
		this.direction = direction;
		this.listener = listener;
	}

	/**
	 * Returns the list that parseResponse appends to, not a copy; it stays empty when the status
	 * was not 0.
	 */
	public ArrayList getItems() {
		return items;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "",
				"/Source/PhotoList.aspx", "?", RequestSigner.sign())).toString();
	}

	@Override
	protected void buildParams() {
		ParamWriter writer = new ParamWriter();
		writer.write(type);
		writer.write(pageSize);
		writer.write(cursorId);
		writer.write(direction);
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (!(responseData instanceof ByteBuffer)) {
			return;
		}
		ByteBuffer buffer = (ByteBuffer) responseData;
		buffer.flip();
		resultCode = buffer.getInt();
		resultStatus = buffer.getInt();
		resultMsg = readString(buffer, responseCharset);
		// The status field goes into result_code, so it decides between onComplete and onError in
		// UiThreadRequest.
		resultBundle.putInt("result_code", resultStatus);
		if (resultStatus == 0) {
			int n = buffer.getInt();
			for (int i = 0; i < n; i++) {
				ScrawItem item = new ScrawItem();
				// Fields are read strictly in reply order, so a misread length shifts every later
				// item; this order must match the server's.
				item.id = buffer.getInt();
				item.name = readString(buffer, responseCharset);
				// isPublic and isLocked are one byte each, not ints.
				item.isPublic = buffer.get();
				item.isLocked = buffer.get();
				item.url = readString(buffer, responseCharset);
				// The time arrives as text in yyyy-MM-dd HH:mm:ss form and is parsed by DateUtils.
				item.time = DateUtils.parse(readString(buffer, responseCharset), "yyyy-MM-dd HH:mm:ss");
				// The reply carries no type, so each item takes the type this request asked for.
				item.type = type;
				items.add(item);
			}
		}
	}

	@Override
	void deliver(boolean ok) {
		if (ok) {
			listener.onComplete(this);
		} else {
			listener.onError(this);
		}
	}
}
