/*
 * Requests the list of head pictures for a key. buildParams writes the key with ParamWriter.
 * parseResponse reads a flat, order-dependent ByteBuffer into HeadPicItem objects, which it keeps
 * in picItems and in resultBundle.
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

public class HeadPicRequest extends BaseRequest {

	private String picKey;

	/**
	 * Filled only when resultCode is 0; otherwise it stays null.
	 */
	public ArrayList picItems;
	
	public HeadPicRequest(int requestType, ResponseListener responseListener, String key) {
		super(requestType, responseListener);
		picKey = key;
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/HeadPic/RequestHeadpic.aspx", "?", RequestSigner.sign() })).toString();
	}

	@Override
	protected void buildParams()
	{
		ParamWriter params = new ParamWriter();
		params.write(picKey);
		requestBody = params.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData == null || !(responseData instanceof ByteBuffer)) {
			return;
		}
        ByteBuffer data = (ByteBuffer)responseData;
        // flip sets the limit to the current position and the position to zero, so reading starts
        // at the first byte.
        data.flip();
		status = data.getInt();
		resultCode = data.getInt();
		resultMsg = readString(data, responseCharset);
		
		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
		if (resultCode == 0) {
			// After the message comes an int count, then five strings per item in a fixed order;
			// reading them in another order would assign every field wrongly.
			int count = data.getInt();
			picItems = new ArrayList<HeadPicItem>(count);
			for (int i = 0; i < count; i++) {
				HeadPicItem item = new HeadPicItem();
				item.picId = readString(data, responseCharset);
				item.picUrl = readString(data, responseCharset);
				item.thumbUrl = readString(data, responseCharset);
				item.largeUrl = readString(data, responseCharset);
				item.remark = readString(data, responseCharset);
				picItems.add(item);
				// The bundle entry is written inside the loop, so a count of zero leaves
				// result_obj unset while picItems is an empty list.
				resultBundle.putSerializable("result_obj", picItems);
			}
		}
	}
}
