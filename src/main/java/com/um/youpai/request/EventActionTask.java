/*
 * Sends one change to an existing event: rename (1), set ids (2), replace items (3) or delete (4),
 * chosen by which constructor is used and by whether the new list is empty. buildParams writes
 * token, action type and event id, then a payload that depends on the type. parseResponse reads
 * the update time on success, applies the matching change to EventStore, EventItemStore or
 * TimelineStore, and then stamps the event with the server time.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.db.EventItemStore;
import com.um.youpai.db.EventStore;
import com.um.youpai.data.TimelineStore;
import com.um.youpai.model.ContactGroup;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class EventActionTask extends BaseRequest{
	private String token;
	public int eventId;
	public ArrayList idList;
	public String content;
	public ArrayList newIdList;
	public int actionType;//1--- rename,2 ---add,3-----update items
	
	/**
	 * Always uses action type 2 with the given id list.
	 */
	public EventActionTask(int tag,ResponseListener listener,String token,int eventId,ArrayList idList){
		super(tag,listener);
		this.token = token;
		this.eventId = eventId;
		this.idList = idList;
		actionType=2;
	}
	/**
	 * Replaces the event's items with the new list (type 3); an empty new list gives type 4, which
	 * deletes the event and whose body carries no ids. The old list is not read.
	 */
	public EventActionTask(int tag,ResponseListener listener,String token,int eventId,ArrayList oldIdList,ArrayList idList){
		super(tag,listener);
		this.token = token;
		this.eventId = eventId;
		this.newIdList = idList;
		actionType=3;
		if(idList.size()==0){
			actionType=4;
		}
	}	
	
	@Override
	public String buildUrl() throws MalformedURLException {
		String path = StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath?"/youpai":"", "/Event/EventAction.aspx", "?", RequestSigner.sign()});
		URL url = new URL("http",ServerConfig.host,ServerConfig.port,path);
		return url.toString();
	}

	@Override
	protected void buildParams() {
		ParamWriter writer = new ParamWriter();
		writer.write(token);
		writer.write(actionType);
		writer.write(eventId);
		if(actionType==1){
			writer.write(content);
		}else if(actionType==2){
			// A null list is sent as a count of 0 with no ids.
			int size = idList==null?0:idList.size();
			writer.write(size);
			for(int i=0;i<size;i++){
				writer.write(((Integer)idList.get(i)).intValue());
			}
		}else if(actionType==3){
			int size = newIdList==null?0:newIdList.size();
			writer.write(size);
			for(int i=0;i<size;i++){
				writer.write(((Integer)newIdList.get(i)).intValue());
			}
		}
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if(responseData!=null && responseData instanceof ByteBuffer){
			ByteBuffer in = (ByteBuffer)responseData;
			in.flip();
			resultCode = in.getInt();
			resultStatus = in.getInt();
			resultMsg = super.readString(in, responseCharset);
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
			
			if(resultStatus==0){
			    // On success the reply first carries the update time string, which is applied
			    // after the branch whatever the type.
			    long updateTime = DateUtils.parse(super.readString(in, responseCharset), "yyyy-MM-dd HH:mm:ss");
			    
				if(actionType==1){
					new EventStore().updateContent(eventId,content);					
				}else if(actionType==2){
					new EventItemStore().addItems(eventId, idList);
				} else if(actionType==3) {
					ContactGroup item = new ContactGroup();
					item.sortOrder = eventId;
					item.items = newIdList;
					int size = 1;
					ArrayList list = new ArrayList(size);
					list.add(item);
					// Type 3 replaces the event's items in EventItemStore and saves the same ids to
					// TimelineStore under "t_p" with 1.
					new EventItemStore().updateItems(item.sortOrder,item.items);
					new TimelineStore().saveTimeline("t_p", 1, item.items);
				} else if(actionType==4){
					// Type 4 deletes the event from both stores.
					new EventStore().delete(eventId);
					new EventItemStore().delete(eventId);
				}
				// Runs for every type, including 4 after its delete.
				new EventStore().updateTime(eventId, updateTime);
			}
				
		}		
	}
}
