/*
 * Synchronises the local event list with the server. The request carries paging, a timestamp and,
 * for each known event, its id and last update time. The reply holds changed events and deleted
 * event ids, read positionally from a flipped ByteBuffer. Changes go to EventStore and
 * EventItemStore, and deletions are applied to both. The events list given to the constructor is
 * only read, to describe what the client already has.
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

/**
 * 获取聚合分类列表接口
 *
 */
public class GetEventListTask extends BaseRequest{

	private String token;
	private int pageIndex;
	private String timeText;
	private int pageSize;
	private ArrayList events;
    /**
     * The timestamp is formatted once here, so buildParams always sends the same text for this task.
     */
    public GetEventListTask(int tag,ResponseListener listener,ArrayList events,String token,int pageIndex,long timestamp,int pageSize) {
        super(tag, listener);
        this.events = events;
        this.token = token;
        this.pageIndex = pageIndex;
        this.timeText = DateUtils.format(timestamp, "yyyy-MM-dd HH:mm:ss");
        this.pageSize = pageSize;
    }

	@Override
	public String buildUrl() throws MalformedURLException {
        String path = StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Event/GetEventList.aspx",
                "?",
                RequestSigner.sign()});
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, path);
        return url.toString();
	}

	@Override
	protected void buildParams() {
		// Body order is token, page index, time text, page size, then the known-event section; the
		// server reads it positionally.
		ParamWriter writer = new ParamWriter();
		writer.write(token);
		writer.write(pageIndex);
		writer.write(timeText);
		writer.write(pageSize);
		//Event Count
		if(events!=null &&events.size()>0){
			writer.write(events.size());
			for(int i=0;i<events.size();i++){
				writer.write(((ContactGroup)events.get(i)).sortOrder);
				writer.write(DateUtils.format(((ContactGroup)events.get(i)).updateTime, "yyyy-MM-dd HH:mm:ss"));
			}
		} else {
		    writer.write(0);
		}
		requestBody = writer.build();
	}

	@Override
    protected void parseResponse() {
        if(responseData!=null && responseData instanceof ByteBuffer){
            ByteBuffer in = (ByteBuffer)responseData;
            // flip makes the received bytes readable from position zero.
            in.flip();    
            resultCode = in.getInt();
            resultStatus = in.getInt();
            resultMsg = super.readString(in, responseCharset);
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);
            // On failure nothing past the message is read and the stores are untouched.
            if(resultStatus==0){
                
                ArrayList updateList = new ArrayList();
                ArrayList delList = new ArrayList();
                ContactGroup item = null;
                // Each updated event is id, name, create time, update time, a member count and
                // that many int ids.
                int size = in.getInt();
                for(int i=0;i<size;i++){
                    item = new ContactGroup();
                    item.sortOrder = in.getInt();
                    item.name = super.readString(in, responseCharset);
                    item.createTime = DateUtils.parse( super.readString(in, responseCharset), "yyyy-MM-dd HH:mm:ss");
                    item.updateTime = DateUtils.parse( super.readString(in, responseCharset), "yyyy-MM-dd HH:mm:ss");
                    int memberCount = in.getInt();
                    for(int j=0;j<memberCount;j++){
                        item.items.add(in.getInt());
                    }
                    updateList.add(item);
                }
                // A second count introduces the ids of deleted events.
                size = in.getInt();
                for(int i=0;i<size;i++){
                    delList.add(in.getInt());
                }   

                // With no changes and no deletions the method returns before opening any store;
                // the bundle already has its result keys.
                if(updateList.size()<=0 && delList.size()<=0){
                    return;
                }
                
                //保存到数据库
                EventStore eventStore = new EventStore();
                EventItemStore itemStore = new EventItemStore();
                if(updateList.size()>0){
                    eventStore.save(updateList);
                    // The ids of all updated events are collected and passed to deleteIds before
                    // their items are saved.
                    ArrayList updatedIds = new ArrayList();
                    for(int i=0;i<updateList.size();i++){
                        updatedIds.add(((ContactGroup)updateList.get(i)).sortOrder);
                    }
                    itemStore.deleteIds(updatedIds);
                    itemStore.save(updateList);
                }
                if(delList.size()>0){
                    // Deleted ids are removed from EventStore and also passed to
                    // EventItemStore.deleteIds.
                    eventStore.deleteIds(delList);
                    itemStore.deleteIds(delList);
                }
                
            }
                
        }       
    }
}
