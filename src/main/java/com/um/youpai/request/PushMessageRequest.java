/*
 * Posts a push message to PushMsg.aspx. buildParams writes the sender, title, target, encoded
 * password, extra, body and an optional id list as untagged fields. parseResponse then reads back
 * a code, a status and a message into resultBundle.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class PushMessageRequest extends BaseRequest {
    private String userId;
    private String title;
    private String password;
    private ArrayList targetIds;
    private String target;
    private String body;
    private String extra;

    public PushMessageRequest(int tag, ResponseListener listener, String userId, String title, String password,
            String target, String body, String extra, ArrayList targetIds) {
        super(tag, listener);
        this.userId = userId;
        this.title = title;
        this.password = password;
        this.targetIds = targetIds;
        this.target = target;
        this.body = body;
        this.extra = extra;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        // Same URL scheme as the other requests: an optional "/youpai" prefix, the PushMsg.aspx
        // path and a freshly signed query.
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/HeadPic/PushMsg.aspx", "?", RequestSigner.sign()})).toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        // The fields carry no tags, so only this write order tells them apart; it differs from the
        // constructor's parameter order.
        writer.write(userId);
        writer.write(title);
        writer.write(target);
        // Only the password passes through Constants.encode; the other strings are written as
        // given.
        writer.write(Constants.encode(password));
        writer.write(extra);
        writer.write(body);
        // A null or empty id list writes no count at all, so the body ends after the body field.
        if (targetIds != null && targetIds.size() > 0) {
            writer.write(targetIds.size());
            for (String id : (ArrayList<String>) targetIds) {
                // Each element must be a String; spaces inside an id are removed, so "12 34" is
                // sent as "1234".
                writer.write(id.replace(" ", ""));
            }
        }
        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if (responseData != null && responseData instanceof ByteBuffer) {
            ByteBuffer byteBuffer = (ByteBuffer) responseData;
            ((Buffer) byteBuffer).flip();
            resultCode = byteBuffer.getInt();
            resultStatus = byteBuffer.getInt();
            resultMsg = readString(byteBuffer, responseCharset);
            // As in the other requests, "result_code" in the bundle holds resultStatus.
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
