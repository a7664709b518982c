/*
 * Fetches profile settings for a given user id, sending the signed-in account's credentials along
 * with the requested id. On status 0 it fills a ProfileSettings from reply tags 16 to 21. Its
 * token is set to the requested id, not to a value from the reply, and the object is put under
 * "result_obj". Status and message are put whenever a response buffer exists.
 */
package com.um.youpai.request;

import com.um.youpai.App;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.model.ProfileSettings;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UserInfoRequest extends BaseRequest {

	private final int TAG_ID = 1;
	private final int TAG_NAME = 16;
	private final int TAG_AVATAR = 17;
	private final int TAG_SEX = 18;
	private final int TAG_BIRTHDAY = 19;
	private final int TAG_SIGN = 20;
	private final int TAG_EXTRA = 21;

	private String userId;

	public UserInfoRequest(String userId, int requestId, ResponseListener listener) {
		super(requestId, listener);
		this.userId = userId;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "", "/User/getuserinfo.aspx", "?",
				RequestSigner.sign()));
		return url.toString();
	}

	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
		// The requested user can differ from the signed-in account whose credentials are written
		// first.
		writer.put(TAG_ID, userId);
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer body = (ByteBuffer) responseData;
			PacketReader reader = new PacketReader();
			reader.load(body, responseCharset);

			resultCode = reader.getIntValue(1);
			resultStatus = reader.getIntValue(2);
			resultMsg = reader.getString(3);
			if (resultStatus == 0) {
				ProfileSettings ps = new ProfileSettings();
				ps.token = userId;
				// Tags 16 and 17 are read as strings; tags 18 through 21 are read as ints.
				ps.pushId = reader.getString(TAG_NAME);
				ps.deviceId = reader.getString(TAG_AVATAR);
				ps.notifyMode = reader.getIntValue(TAG_SEX);
				ps.muted = reader.getIntValue(TAG_BIRTHDAY);
				ps.privacyLevel = reader.getIntValue(TAG_SIGN);
				ps.hidden = reader.getIntValue(TAG_EXTRA);

				resultBundle.putSerializable("result_obj", ps);
			}

			// "result_code" holds the status, not resultCode, as in the other requests of this
			// package.
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
