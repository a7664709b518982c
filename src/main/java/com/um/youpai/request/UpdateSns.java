/*
 * Sends an SNS id and its new content for the current account as a tagged packet and reports back
 * only the server's status and message. Nothing is stored locally. Callers read "result_code",
 * which holds the status rather than resultCode, and "result_msg" from resultBundle.
 */
package com.um.youpai.request;

import com.um.youpai.App;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UpdateSns extends BaseRequest {
	private final int TAG_ID = 1;
	private final int TAG_CONTENT = 2;

	private int snsId;
	private String snsContent;

	public UpdateSns(int snsId, String snsContent, int mRequestId, ResponseListener mListener) {
		super(mRequestId, mListener);

		this.snsId = snsId;
		this.snsContent = snsContent;
	}
	
	@Override
	public String buildUrl() throws MalformedURLException {
		URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "", "/TimeAxis/t_updateSns.aspx", "?",
				RequestSigner.sign()));

		return url.toString();
	}

	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();
		// Request tags 1 and 2 carry the id and the content; the credentials go under the two key
		// tags from BaseRequest.
		writer.put(TAG_ID, snsId);
		writer.put(TAG_CONTENT, snsContent);
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
		
		requestBody = writer.build();
	}
	
	@Override
	protected void parseResponse() {
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, responseCharset);

			// Response tags 1, 2 and 3 hold code, status and message, the same layout the other
			// requests here read.
			resultCode = reader.getIntValue(1);
			resultStatus = reader.getIntValue(2);
			resultMsg = reader.getString(3);

			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
