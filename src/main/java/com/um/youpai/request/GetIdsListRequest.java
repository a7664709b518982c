/*
 * Fetches one page of a user list filtered by keyword and returns it as FriendItem objects sorted
 * by score. buildParams sends the keyword, page index, page size and sort type, plus the current
 * account's user id and password, as a tagged packet. parseResponse reads a code, a status and a
 * message; on status 0 it unpacks a nested packet whose repeated fields are paired by position
 * into FriendItem objects. Subclasses reuse all of this and override only buildUrl.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.FriendItem;
import com.um.youpai.model.ScoreDescComparator;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class GetIdsListRequest extends BaseRequest {
    /**
     * Tags 1 to 3 double as the response tags for result code, status and message.
     */
    private final int tagKeyword = 1;
    private final int tagPageIndex = 2;
    private final int tagPageSize = 3;
    private final int tagSortType = 4;
    /**
     * Tags 256 and up are read only from the response: 256 holds the nested packet, and 257 to 261
     * are the per-entry fields inside it.
     */
    private final int tagBlob = 256;
    private final int tagScore = 260;
    private final int tagAvatar = 257;
    private final int tagNick = 258;
    private final int tagRemark = 259;
    private final int tagSortKey = 261;
    private String keyword;
    private int pageIndex;
    private int pageSize;
    private int sortType;

    public GetIdsListRequest(int tag, ResponseListener listener, String keyword, int pageIndex, int pageSize, int sortType) {
        super(tag, listener);
        this.keyword = keyword;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.sortType = sortType;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/Friend/getIdsList.aspx", "?", RequestSigner.sign()})).toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter writer = new PacketWriter();
        writer.put(tagKeyword, keyword);
        writer.put(tagPageIndex, pageIndex);
        writer.put(tagPageSize, pageSize);
        writer.put(tagSortType, sortType);
        // User id and password are read from the current account at encode time, under the same
        // tags as in FollowActionRequest.
        writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
        writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if (responseData != null && responseData instanceof ByteBuffer) {
            ByteBuffer byteBuffer = (ByteBuffer) responseData;
            PacketReader packetReader = new PacketReader();
            packetReader.load(byteBuffer, responseCharset);
            resultCode = packetReader.getIntValue(tagKeyword);
            resultStatus = packetReader.getIntValue(tagPageIndex);
            resultMsg = packetReader.getString(tagPageSize);
            // Bundled before the status check, so failures still carry a code and message, but
            // "result_obj" is set only on status 0.
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);

            if (resultStatus == 0) {
                ArrayList friendList = new ArrayList();
                // the list entries are packed as a nested packet
                byte[] blobData = packetReader.getBytes(tagBlob);
                if (blobData != null && blobData.length > 0) {
                    // Copies the blob into its own buffer so a second PacketReader can load the
                    // nested packet the same way as the outer one.
                    ByteBuffer byteBuffer2 = ByteBuffer.allocate(blobData.length);
                    byteBuffer2.put(blobData);
                    PacketReader packetReader2 = new PacketReader();
                    packetReader2.load(byteBuffer2, responseCharset);
                    ArrayList idsList = packetReader2.findEntries(tagAvatar);
                    ArrayList nicksList = packetReader2.findEntries(tagNick);
                    ArrayList remarkList = packetReader2.findEntries(tagRemark);
                    ArrayList scoreList = packetReader2.findEntries(tagScore);
                    ArrayList sortkeyList = packetReader2.findEntries(tagSortKey);

                    // Entries are matched by position: the i-th avatar goes with the i-th
                    // nickname, remark, score and sort key, so every other tag must appear at
                    // least as often as tag 257.
                    for (int i = 0; i < idsList.size(); i++) {
                        FriendItem friendItem = new FriendItem();
                        friendItem.userId = packetReader2.readString((FieldRef) idsList.get(i));
                        friendItem.nickname = packetReader2.readString((FieldRef) nicksList.get(i));
                        friendItem.avatarUrl = packetReader2.readString((FieldRef) remarkList.get(i));
                        friendItem.score = packetReader2.readInt((FieldRef) scoreList.get(i));
                        friendItem.sortKey = packetReader2.readInt((FieldRef) sortkeyList.get(i));
                        friendList.add(friendItem);
                    }
                }

                // Sorted highest score first by ScoreDescComparator; for example, scores 3, 9, 5
                // become 9, 5, 3.
                if (friendList.size() > 0) {
                    Collections.sort(friendList, new ScoreDescComparator());
                }
                // A missing or empty blob still yields an empty list under "result_obj", not a
                // missing key.
                resultBundle.putSerializable("result_obj", friendList);
            }
        }
    }
}
