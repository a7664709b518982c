/*
 * Posts a reply to an existing comment through the ground addreply endpoint. The constructor keeps
 * the reply text, the comment and parent ids, the author name, a kind and optional image bytes.
 * buildParams writes them with the account credentials into a keyed packet, and parseResponse
 * copies status, resultCode and resultMsg into resultBundle.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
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

public class AddReplyRequest extends BaseRequest {

	private final int keyReplyContent = 1;
	private final int keyCommentId = 2;
	private final int keyParentId = 3;
	private final int keyAuthorName = 4;
	private final int keyKind = 5;
	private final int keyImage = 6;
	private final int keyVersion = 4;
	
	private String content;
	private int commentId;
	private int parentId;
	private String authorName;
	private int kind;
	private byte[] image;
	
	/**
	 * The category argument is stored as kind and pic as image; both are sent exactly as given.
	 */
	public AddReplyRequest(String content, int commentId, int parentId, String authorName, int category, byte[] pic, int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
		
		this.content = content;
		this.commentId = commentId;
		this.parentId = parentId;
		this.authorName = authorName;
		this.kind = category;
		image = pic;
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		// Same URL layout as the other ground requests: the optional /youpai prefix, the addreply
		// path, then the signed query after a question mark.
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/ground/addreply.aspx", "?", RequestSigner.sign() })).toString();
	}

	@Override
	protected void buildParams()
	{
		PacketWriter writer = new PacketWriter();
		writer.put(keyReplyContent, content);
		writer.put(keyCommentId, commentId);
		writer.put(keyParentId, parentId);
		writer.put(keyAuthorName, authorName);
		writer.put(keyKind, kind);
		// The image bytes go out under key 6 as they are, with no size check here.
		writer.put(keyImage, image);
		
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
		
		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
		// On success callers always get result_obj set to 0 rather than any value from the server.
		if (resultCode == 0) {
			reader.getIntValue(keyVersion);
			resultBundle.putSerializable("result_obj", 0);
		}
	}
}
