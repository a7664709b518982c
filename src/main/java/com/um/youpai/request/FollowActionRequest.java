/*
 * Sends a follow-type action on another user and, on success, updates the local relation tables
 * and broadcasts the change. The body is a tagged packet carrying the current account's user id,
 * the target id, the action type and the account's user id and password. The reply is read by the
 * same small tags. On success the returned relation value goes to ContactDao and FriendDao, the
 * "r_idols" table gains or loses the target, and a "com.um.rchanged" broadcast tells listeners
 * which tab to show.
 */
package com.um.youpai.request;

import android.content.Intent;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.db.ContactDao;
import com.um.youpai.db.FriendDao;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.ui.RFriendsUI;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class FollowActionRequest extends BaseRequest {
    /**
     * Tags 1 to 3 name request fields but are reused in parseResponse to read the result code,
     * status and message.
     */
    private final int tagUserId = 1;
    private final int tagTargetUserId = 2;
    private final int tagType = 3;
    private final int tagResultObj = 16;

    private String userId;
    private String targetUserId;
    private int actionType;

    public FollowActionRequest(String userId, String targetUserId, int type, int tag, ResponseListener listener) {
        super(tag, listener);
        this.userId = userId;
        this.targetUserId = targetUserId;
        this.actionType = type;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/Friend/FollowAction.aspx", "?", RequestSigner.sign()})).toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter writer = new PacketWriter();
        // Read from App's current account at encode time, so getCurrentAccount() must return an
        // account when this runs.
        writer.put(tagUserId, App.getInstance().getCurrentAccount().getUserId());
        writer.put(tagTargetUserId, targetUserId);
        writer.put(tagType, actionType);
        // The account's user id and password go under KEY_USER_ID and KEY_PASSWORD.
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
            resultCode = packetReader.getIntValue(tagUserId);
            resultStatus = packetReader.getIntValue(tagTargetUserId);
            resultMsg = packetReader.getString(tagType);

            // a status of 1 also counts as success
            if (resultStatus == 1) {
                resultStatus = 0;
            }
            // After the remap above, both 0 and 1 reach this branch and are reported to listeners
            // as 0.
            if (resultStatus == 0) {
                int resultObj = packetReader.getIntValue(tagResultObj);
                resultBundle.putInt("result_obj", resultObj);

                ContactDao contactDao = new ContactDao();
                contactDao.updateRelation(targetUserId, resultObj);
                FriendDao friendDao = new FriendDao();
                // An "r_fans" row takes the new relation; FriendDao adds one only for a follower.
                friendDao.saveRelation("r_fans", targetUserId, resultObj);
                boolean followed = resultObj == com.um.youpai.model.FriendItem.RELATION_BLOCKED
                        || resultObj == com.um.youpai.model.FriendItem.RELATION_FOLLOWER
                        || resultObj == com.um.youpai.model.FriendItem.RELATION_NONE;
                boolean following = resultObj == com.um.youpai.model.FriendItem.RELATION_FOLLOWING
                        || resultObj == com.um.youpai.model.FriendItem.RELATION_MUTUAL;

                // tabType stays 1 only in the following case: RELATION_FOLLOWING saves the target
                // to "r_idols" and sends 1, RELATION_NONE removes it and sends 2, and any value
                // outside both sets sends 2 without touching "r_idols".
                int tabType = 1;
                if (followed) {
                    tabType = 2;
                    friendDao.remove("r_idols", targetUserId);
                } else if (following) {
                    friendDao.saveRelation("r_idols", targetUserId, resultObj);
                } else {
                    tabType = 2;
                }

                Intent intent = new Intent();
                intent.putExtra(RFriendsUI.TYPE_KEY, tabType);
                intent.setAction("com.um.rchanged");
                App.getInstance().sendBroadcast(intent);
            }
            // Written whether or not the status was success, so listeners get a code and message
            // whenever a ByteBuffer came back.
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
