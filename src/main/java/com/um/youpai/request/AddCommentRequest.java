/*
 * Sends a new comment to the ground addcomment endpoint and reads back the outcome. The
 * constructor stores the comment fields, buildParams packs them with the current account's id and
 * password into a keyed packet, and parseResponse unpacks the reply into status, resultCode,
 * resultMsg and resultBundle. The URL is built on its own and carries a signed query string from
 * RequestSigner.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.common.Md5Util;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class AddCommentRequest extends BaseRequest {

	/**
	 * Several of these keys share a number (4, 5 and 6 each appear twice), so changing one value
	 * can move another field on the wire.
	 */
	private final int keyContentId = 1;
	private final int keyFlag = 2;
	private final int keyTarget = 3;
	private final int keyAuthor = 4;
	private final int keyComment = 5;
	private final int keyImage = 6;
	private final int keyRank = 4;
	private final int keyPayloadLength = 5;
	private final int keyScene = 6;
	
	private String content;
	private int category;
	private String title;
	private int rank;
	private byte[] payload;
	private int sceneId;
	
	public AddCommentRequest(String content, int category, String title, int rank, byte[] payload, int sceneId, int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
		
		this.content = content;
		this.category = category;
		this.title = title;
		this.rank = rank;
		this.payload = payload;
		this.sceneId = sceneId;
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		// Joins the optional /youpai prefix, the endpoint path, a question mark and the signed
		// query, so with useYoupaiPath set the path is /youpai/ground/addcomment.aspx followed by
		// ? and the signature.
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/ground/addcomment.aspx", "?", RequestSigner.sign() })).toString();
	}

	@Override
	protected void buildParams()
	{
		PacketWriter writer = new PacketWriter();
		writer.put(keyContentId, content);
		writer.put(keyFlag, category);
		writer.put(keyTarget, title);
		writer.put(keyRank, rank);
		writer.put(keyComment, payload);
		writer.put(keyScene, sceneId);
		
		// Credentials are read from the current account on every build, so getCurrentAccount()
		// must return an account when this runs.
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());

		requestBody = writer.build();
	}
	
	@Override
	protected void parseResponse() {
		// A missing or non-ByteBuffer response leaves status, the result fields and the bundle
		// untouched.
		if (responseData == null || !(responseData instanceof ByteBuffer)) {
			return;
		}
		final ByteBuffer data = (ByteBuffer)responseData;

		PacketReader reader = new PacketReader();
		reader.load(data, responseCharset);
		
		status = reader.getIntValue(1);
		resultCode = reader.getIntValue(2);
		resultMsg = reader.getString(3);
		
		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
		// Only a zero resultCode carries extra fields; callers get the int under key 5 as
		// result_obj.
		if (resultCode == 0) {
			reader.getIntValue(keyRank);
			int version = reader.getIntValue(keyPayloadLength);
			resultBundle.putInt("result_obj", version);
			
			String pic = reader.getString(keyImage);
			if (!TextUtils.isEmpty(pic)) {
				StringBuilder sb = new StringBuilder(String.valueOf(Constants.SALT));
				sb.append(Md5Util.md5(pic));
				sb.toString();
			}
		}
	}
}
