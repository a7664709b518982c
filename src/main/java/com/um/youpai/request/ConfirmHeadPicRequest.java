/*
 * Sends a token and a list of picture ids to the ComfrimHeadpic endpoint as a binary body with
 * untagged fields, then reads back two ints and a message. buildParams fills requestBody before
 * the request goes out, and parseResponse later reads responseData; both use state held in
 * BaseRequest.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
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

public class ConfirmHeadPicRequest extends BaseRequest {
    private String token;
    private ArrayList picIds;

    public ConfirmHeadPicRequest(int tag, ResponseListener listener, String token, ArrayList picIdsList) {
        super(tag, listener);
        this.token = token;
        this.picIds = picIdsList;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        // The path gets a "/youpai" prefix only when AppConfig.useYoupaiPath is set, and the
        // signed query is rebuilt on every call.
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/HeadPic/ComfrimHeadpic.aspx", "?", RequestSigner.sign()})).toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(token);
        // With a null or empty list neither the count nor any id is written, so the body holds
        // only the token.
        if (picIds != null && picIds.size() > 0) {
            writer.write(picIds.size());
            // Each element must be a String, or this cast loop throws ClassCastException.
            for (String picId : (ArrayList<String>) picIds) {
                writer.write(picId);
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
            // The bundle's "result_code" carries the second int, resultStatus, not resultCode.
            resultBundle.putInt("result_code", resultStatus);
            resultBundle.putString("result_msg", resultMsg);
        }
    }
}
