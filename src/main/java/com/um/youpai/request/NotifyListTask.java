/*
 * Fetches a page of notifications for the current user and stores them. buildParams writes keyed
 * fields: paging, last id and time, a saved friend time, and the account's nickname and sex.
 * parseResponse reads status fields, then decodes a nested packet in which each notification
 * field appears as its own repeated tag. Entries at the same index across those tag lists form one
 * notification. Parsed items are cleaned up, saved to NotifyStore and returned in the bundle, and
 * a positive friend update count is stored in preferences.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;
import com.um.util.TextUtil;
import com.um.youpai.App;
import com.um.youpai.data.NotificationDao;
import com.um.youpai.model.NotifyItem;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.util.AppConfig;
import com.um.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class NotifyListTask extends BaseRequest {
    /**
     * Request keys 1 to 6 tag the constructor values and the saved friend time.
     */
    private final int keyUserNick = 1;
    private final int keyPageIndex = 2;
    private final int keyPageSize = 3;
    private final int keyLastId = 4;
    private final int keyLastTime = 5;
    private final int keyFriendTime = 6;

    /**
     * The outer reply tag holding the nested notification packet.
     */
    private final int tagBlock = 0x100;

    /**
     * Tags inside the nested packet; each occurs once per notification, in matching order across
     * tags.
     */
    private final int tagIds = 0x101;
    private final int tagSourceName = 0x102;
    private final int tagSummary = 0x103;
    private final int tagType = 0x110;
    private final int tagSubType = 0x111;
    private final int tagContent = 0x112;
    private final int tagTitle = 0x113;
    private final int tagTime = 0x114;
    private final int tagStatus = 0x115;
    private final int tagFlag = 0x116;
    /**
     * An outer reply tag carrying the friend update count.
     */
    private final int tagUpdateCount = 0x200;



    private String userNick;
    private int pageIndex;
    private int pageSize;
    private int lastId;
    private int lastTime;

    public NotifyListTask(int tag, ResponseListener listener, String userNick, int pageIndex, int pageSize,
            int lastId, int lastTime) {
        super(tag, listener);
        this.userNick = userNick;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.lastId = lastId;
        this.lastTime = lastTime;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        String path = StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath?"/youpai":"",
                        "/Msg/NotifyList.aspx",
                        "?",
                        RequestSigner.sign()});

        URL url = new URL("http",ServerConfig.host,ServerConfig.port,path);
        return url.toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter writer = new PacketWriter();
        writer.put(keyUserNick, userNick);
        writer.put(keyPageIndex, pageIndex);
        writer.put(keyPageSize, pageSize);
        writer.put(keyLastId, lastId);
        writer.put(keyLastTime, lastTime);
        // The friend time comes from preferences keyed per user id, with null as the default when
        // none is saved.
        writer.put(keyFriendTime, PreferenceUtil.getString("friend_update_"+App.getInstance().getCurrentAccount().getUserId(), "friend_time", null));
        // The current account's nickname and password are sent under KEY_USER_ID and KEY_PASSWORD.
        writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getNickname());
        writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if(responseData!=null && responseData instanceof ByteBuffer){
            ByteBuffer in = (ByteBuffer)responseData;
            PacketReader reader = new PacketReader();
            reader.load(in, responseCharset);
            // items is returned in the bundle even on failure, then empty.
            ArrayList items = new ArrayList();
            
            resultCode = reader.getIntValue(1);
            resultStatus = reader.getIntValue(2);
            resultMsg = reader.getString(3);
            if(resultStatus == 0){
                // The block is only parsed when it is present and non-empty.
                byte[] block = reader.getBytes(tagBlock);
                if(block!=null && block.length>0){
                    // The raw bytes are copied into a fresh ByteBuffer so a second PacketReader
                    // can parse the nested packet.
                    ByteBuffer buffer2 = ByteBuffer.allocate(block.length);
                    buffer2.put(block);
                    PacketReader reader2 = new PacketReader();
                    reader2.load(buffer2, responseCharset);
                    // Each list holds one FieldRef per occurrence of its tag; index i across all
                    // ten lists describes notification i.
                    ArrayList arryIds = reader2.findEntries(tagIds);
                    ArrayList arryNick = reader2.findEntries(tagSourceName);
                    ArrayList arrySummarys = reader2.findEntries(tagSummary);
                    ArrayList arryTypes = reader2.findEntries(tagType);
                    ArrayList arrySubTypes = reader2.findEntries(tagSubType);
                    ArrayList arryContents = reader2.findEntries(tagContent);
                    ArrayList arryTitles = reader2.findEntries(tagTitle);
                    ArrayList arryTimes = reader2.findEntries(tagTime);
                    ArrayList arryStatus = reader2.findEntries(tagStatus);
                    ArrayList arryFlags = reader2.findEntries(tagFlag);
                    
                    NotificationDao store = new NotificationDao();
                    // Only indexes present in every list are used. Example: 5 ids but 4 times give
                    // 4 items, and any missing list gives 0.
                    int count = commonSize(new ArrayList[]{arryIds, arryNick, arrySummarys, arryTypes, arrySubTypes,
                            arryContents, arryTitles, arryTimes, arryStatus, arryFlags});
                    if(count>0){
                        for(int i=0;i<count;i++){
                            NotifyItem item = new NotifyItem();
                            item.time = reader2.readString((FieldRef)arryTimes.get(i));
                            item.content = reader2.readString((FieldRef)arryContents.get(i));
                            item.subType = reader2.readInt((FieldRef)arrySubTypes.get(i));
                            item.type = reader2.readInt((FieldRef)arryTypes.get(i));
                            item.status = reader2.readInt((FieldRef)arryStatus.get(i));
                            item.title = reader2.readString((FieldRef)arryTitles.get(i));
                            item.flag = reader2.readInt((FieldRef)arryFlags.get(i));
                            item.summary = reader2.readString((FieldRef)arrySummarys.get(i));
                            item.id = reader2.readString((FieldRef)arryIds.get(i));
                            item.sourceName = reader2.readString((FieldRef)arryNick.get(i));
                            // Title and summary are limited to 100 characters.
                            item.title = TextUtil.truncate(item.title, 100);
                            item.summary = TextUtil.truncate(item.summary, 100);
                            // Converts "yyyy-MM-dd HH:mm:ss" text to the shorter month, day, hour
                            // and minute display pattern; empty times stay as received.
                            if(!TextUtils.isEmpty(item.time)) item.time = DateUtils.format(DateUtils.parse(item.time, "yyyy-MM-dd HH:mm:ss"), "MM月dd日 HH:mm");
                            if(!TextUtils.isEmpty(item.content)) {
                                // The form with a trailing space is tested first so the space goes
                                // too; replace removes every occurrence in the text, not just the
                                // leading one.
                                if(item.content.startsWith("回复 ")) {
                                    item.content = item.content.replace("回复 ", "");
                                } else if(item.content.startsWith("回复")) {
                                    item.content = item.content.replace("回复", "");
                                }
                            }
                            items.add(item);
                        }
                        // Saving happens only when at least one complete item was parsed.
                        store.save("notification_list", items);
                    }
                }
                
                // A zero or negative count leaves the stored friend update count unchanged.
                int updateCount = reader.getIntValue(tagUpdateCount);
                if(updateCount>0){
                    PreferenceUtil.putInt("friend_update_"+App.getInstance().getCurrentAccount().getUserId(), "friend_update", updateCount);
                }
            }
            // result_code carries resultStatus.
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);
            resultBundle.putSerializable("result_obj", items);
        }
    }

    /**
     * Returns the smallest list size, treating null as 0; an empty array would return
     * Integer.MAX_VALUE.
     */
    private static int commonSize(ArrayList[] lists) {
        int size = Integer.MAX_VALUE;
        for (ArrayList list : lists) {
            size = Math.min(size, list == null ? 0 : list.size());
        }
        return size;
    }

}
