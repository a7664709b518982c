/*
 * Sends a download request for a numbered type on behalf of an account and turns the reply into a
 * DownloadStatus. buildParams serialises the type and the account's user id, password and client
 * key. parseResponse reads the common code, status and message header. Only on status 0 does it
 * read a further result code and, for some codes, a text.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.data.account.Account;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class DownloadRequest extends BaseRequest {
    private int typeId = 0;
    private Account downloadItem = null;

    /**
     * @param type 类型编号
     * @param item 账户信息
     * @param requestCode 请求码，用于区分不同的请求
     * @param listener 接收响应数据的接口
     */
    public DownloadRequest(int type, Account item, int requestCode, ResponseListener listener) {
        super(requestCode, listener);

        this.typeId = type;
        this.downloadItem = item;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Source/Download.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(typeId);
        // downloadItem must be non-null here; a null Account passed to the constructor fails on
        // this line.
        writer.write(downloadItem.getUserId());
        writer.write(downloadItem.getPassword());
        writer.write(downloadItem.getClientKey());

        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if (null == responseData || !(responseData instanceof ByteBuffer)) {
            return;
        }

        ByteBuffer buffer = (ByteBuffer) responseData;
        buffer.flip();
        // Header layout shared with the other requests: an int code, an int status, then a string
        // read by readString in responseCharset.
        resultCode = buffer.getInt();
        resultStatus = buffer.getInt();
        resultMsg = readString(buffer, responseCharset);

        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
        if (resultStatus == 0) // success
        {
            int result = buffer.getInt();
            String text = "";
            // The text field is present only when result is 0 or 2. For any other result, such as
            // 1, nothing more is read and the message stays "".
            if (result == 0 || result == 2) {
                text = readString(buffer, responseCharset);
            }

            DownloadStatus status = new DownloadStatus(result, text);
            // DownloadStatus.isSuccess applies the same 0-or-2 rule to this code.
            resultBundle.putSerializable("result_obj", status);
        }
    }

}
