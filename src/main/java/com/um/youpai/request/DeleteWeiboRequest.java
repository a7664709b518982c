/*
 * Asks the server to delete a stored social-platform record, given an id and a platform type, and
 * reads back a status and message. The base request is expected to call buildUrl and buildParams
 * before sending, then parseResponse once responseData holds the reply.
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
import java.nio.ByteBuffer;

public class DeleteWeiboRequest extends BaseRequest {
    private String weiboId;
    /** 微博类型 */
    private int snsType;

    /**
     * 删除指定平台保存的微博信息
     * @param type 平台类型
     */
    public DeleteWeiboRequest(String id, int type, int requestCode, ResponseListener listener) {
        super(requestCode, listener);
        weiboId = id;
        snsType = type;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Share/DelWeiboInfo.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        // Field order is the body layout: the id string first, then the type int.
        writer.write(weiboId);
        writer.write(snsType);
        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if (null == responseData || !(responseData instanceof ByteBuffer)) {
            return;
        }

        ByteBuffer buffer = (ByteBuffer) responseData;
        // flip makes the buffer readable from index 0 up to where writing stopped, so responseData
        // must arrive in its just-written state.
        buffer.flip();
        resultCode = buffer.getInt();
        resultStatus = buffer.getInt();
        resultMsg = readString(buffer, responseCharset);

        // The bundle key "result_code" carries resultStatus, not resultCode.
        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
    }

}
