/*
 * Fetches one page of recommended users. buildParams sends the page number through ParamWriter.
 * parseResponse reads the flipped ByteBuffer in a fixed order into RecommendItem objects, which it
 * keeps in items and returns as result_obj.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class RecommendListRequest extends BaseRequest {

	/**
	 * The page index is the only request parameter; it is 0 until the constructor sets it.
	 */
	private int pageNo = 0;

	public ArrayList items;
	
	public RecommendListRequest(int requestType, ResponseListener responseListener, int page) {
		super(requestType, responseListener);
		pageNo = page;
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/Source/RecommendList.aspx", "?", RequestSigner.sign() })).toString();
	}

	@Override
	protected void buildParams()
	{
		ParamWriter params = new ParamWriter();
		params.write(pageNo);
		requestBody = params.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData == null || !(responseData instanceof ByteBuffer)) {
			return;
		}
        ByteBuffer data= (ByteBuffer)responseData;
        data.flip();
		status = data.getInt();
		resultCode = data.getInt();
		resultMsg = readString(data, responseCharset);
		
		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
		if (resultCode == 0) {
			// For each user the buffer holds an int id, then four strings: nickname, avatar URL,
			// signature and intro.
			int count = data.getInt();
			items = new ArrayList();
			for (int i = 0; i < count; i++) {
				RecommendItem item = new RecommendItem();
				item.userId = data.getInt();
				// The item is added before its strings are read; the list holds the same object
				// that the next lines fill.
				items.add(item);
				
				item.nickname = readString(data, responseCharset);
				item.avatarUrl = readString(data, responseCharset);
				item.signature = readString(data, responseCharset);
				item.intro = readString(data, responseCharset);
			}
			// Set after the loop, so a count of zero still yields an empty list.
			resultBundle.putSerializable("result_obj", items);
		}
	}
}
