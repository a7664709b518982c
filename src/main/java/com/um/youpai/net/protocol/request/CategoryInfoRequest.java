/*
 * Asks the server how many materials it has of types 101, 103 and 201 and fills a MaterialCounts
 * from the binary reply. UiThreadRequest runs the exchange, then calls deliver on the UI thread,
 * so listeners read getCounts there.
 */
package com.um.youpai.net.protocol.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.ui.MaterialCounts;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

/**
 * How many materials of each type the server has. Reply P[code, status, msg, n, n x (type,
 * count)].
 */
public class CategoryInfoRequest extends UiThreadRequest {
	public interface Listener {
		void onComplete(CategoryInfoRequest request);

		void onError(CategoryInfoRequest request);
	}

	private final Listener listener;
	private final MaterialCounts counts = new MaterialCounts();

	public CategoryInfoRequest(int requestId, Listener listener) {
		super(requestId);
		this.listener = listener;
	}

	public MaterialCounts getCounts() {
		return counts;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		// The /youpai prefix is added only when AppConfig.useYoupaiPath is set, and the query is a
		// fresh RequestSigner.sign() result on each call.
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "",
				"/Source/CategoryInfo.aspx", "?", RequestSigner.sign())).toString();
	}

	@Override
	protected void buildParams() {
		ParamWriter writer = new ParamWriter();
		writer.write(101);
		writer.write(103);
		writer.write(201);
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (!(responseData instanceof ByteBuffer)) {
			return;
		}
		ByteBuffer buffer = (ByteBuffer) responseData;
		// flip makes reading start at byte 0 and stop where writing stopped, so it must run once
		// per reply.
		buffer.flip();
		resultCode = buffer.getInt();
		resultStatus = buffer.getInt();
		resultMsg = readString(buffer, responseCharset);
		// The status field, not the first int, goes into result_code, so it decides between
		// onComplete and onError.
		resultBundle.putInt("result_code", resultStatus);
		if (resultStatus == 0) {
			int n = buffer.getInt();
			for (int i = 0; i < n; i++) {
				int type = buffer.getInt();
				int count = buffer.getInt();
				// For example, n=2 with the pairs (101, 12) and (201, 5) gives borderCount 12 and
				// puzzleBgCount 5, while acceCount keeps its old value.
				if (type == 101) {
					counts.borderCount = count;
				} else if (type == 103) {
					counts.acceCount = count;
				} else if (type == 201) {
					counts.puzzleBgCount = count;
				}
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
