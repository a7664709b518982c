/*
 * Deletes a time axis entry on the server. The constructor fixes the axis and user ids and
 * computes a sign from them once, so the sign stays bound to those ids. buildParams sends the ids,
 * the sign and the account credentials, and parseResponse reports only status, code and message.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.common.Md5Util;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.DeviceInfo;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class DeleteTimeAxisRequest extends BaseRequest {

	private final int keyUserId = 1;
	private final int keyAxisId = 2;

	private final int keySign = 3;
	
	/**
	 * Appended after the ids before hashing, so changing it changes every sign.
	 */
	private String salt = "YOUR_SIGN_SALT";
	
	private String sign = null;
	private String axisId;
	private String userId;
	
	public DeleteTimeAxisRequest(String id, String myId, int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
		
		axisId = id;
		userId = myId;
		
		// sign = upper-case hash of device code + user id + axis id + salt
		StringBuilder sb = new StringBuilder();
		sb.append(DeviceInfo.getDeviceId(App.getInstance()));
		sb.append(userId);
		sb.append(axisId);
		sb.append(salt);
		// For device id D, user "7" and axis "42" the hashed text is D + "7" + "42" + salt. The
		// parts are joined without separators, so user "74" with axis "2" yields the same text.
		sign = Md5Util.md5(sb.toString()).toUpperCase();
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/TimeAxis/t_delete.aspx", "?", RequestSigner.sign() })).toString();
		
	}

	@Override
	protected void buildParams()
	{
		PacketWriter writer = new PacketWriter();
		writer.put(keyUserId, userId);
		writer.put(keyAxisId, axisId);
		// The user id goes out twice: under key 1 together with the sign, and under KEY_USER_ID
		// from the current account.
		writer.put(keySign, sign);
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
		requestBody = writer.build();
	}
	
	@Override
	protected void parseResponse() {
		if (responseData == null || !(responseData instanceof ByteBuffer)) {
			return;
		}
        ByteBuffer data= (ByteBuffer)responseData;

		PacketReader reader = new PacketReader();
		reader.load(data, responseCharset);
		
		status = reader.getIntValue(1);
		resultCode = reader.getIntValue(2);
		resultMsg = reader.getString(3);
		
		// Nothing beyond the result fields is read, so result_obj is never set.
		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
	}
}
