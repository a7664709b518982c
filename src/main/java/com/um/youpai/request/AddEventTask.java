/*
 * Creates a named event holding a list of integer tag ids. buildParams writes the token, name, id
 * count and ids positionally. parseResponse reads a fixed-order binary reply. On success it
 * builds a ContactGroup from the returned event id and timestamp, saves it to both EventStore and
 * EventItemStore, and exposes it through eventInfo and the bundle.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.db.EventItemStore;
import com.um.youpai.db.EventStore;
import com.um.youpai.model.ContactGroup;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public class AddEventTask extends BaseRequest{
	private String token;
	private String eventName;
	private ArrayList tagIds;
	/**
	 * Stays null unless a successful reply has been handled.
	 */
	public	ContactGroup eventInfo;
	public AddEventTask(int tag,ResponseListener listener,String token,String eventName,ArrayList tagIds){
		super(tag,listener);
		this.token = token;
		this.eventName = eventName;
		this.tagIds = tagIds;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		String path = StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath?"/youpai":"", "/Event/AddEvent.aspx", "?", RequestSigner.sign()});
		URL url = new URL("http",ServerConfig.host,ServerConfig.port,path);
		return url.toString();
	}

	@Override
	protected void buildParams() {
		ParamWriter writer = new ParamWriter();
		writer.write(token);
		writer.write(eventName);
		// The count precedes the ids so the server knows how many ints follow; tagIds must be
		// non-null and hold only Integer elements, or the cast below throws.
		writer.write(tagIds.size());
		Iterator iter =tagIds.iterator();
		while(iter.hasNext()){
			writer.write(((Integer)iter.next()).intValue());
		}
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if(responseData!=null && responseData instanceof ByteBuffer){
			ByteBuffer in = (ByteBuffer)responseData;
			// flip sets the limit to the bytes received and the position to zero, so the getInt
			// calls start at the first byte.
			in.flip();
			// Fixed order: code int, status int, then a length-prefixed string read by the base
			// class.
			resultCode = in.getInt();
			resultStatus = in.getInt();
			resultMsg = super.readString(in, responseCharset);
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
			
			if(resultStatus==0){
				int eventId = 0;
				long updateTime = 0;
				// On success the reply continues with the new event id and a "yyyy-MM-dd HH:mm:ss"
				// time string.
				eventId = in.getInt();
				String dateTimeString = super.readString(in, responseCharset);
				updateTime = DateUtils.parse(dateTimeString,"yyyy-MM-dd HH:mm:ss");
				
				//保存到数据库
				ArrayList list = new ArrayList();
				ContactGroup contactGroup = new ContactGroup();
				
				// sortOrder holds the server's event id, not a display position.
				contactGroup.sortOrder = eventId;
				contactGroup.name = eventName;
				// items refers to the same list passed to the constructor, not a copy made here.
				contactGroup.items = tagIds;
				contactGroup.createTime = updateTime;
				contactGroup.updateTime = updateTime;
				
				list.add(contactGroup);
				eventInfo = contactGroup;
				// The same one-element list is written to both stores.
				new EventStore().save(list);
				new EventItemStore().save(list);
				
				resultBundle.putSerializable("result_obj", eventInfo);
			}
				
		}		
	}
}
