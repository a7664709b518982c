/*
 * Posts one share to several social platforms in a single call. The body holds the text, the
 * location, either an image URL or image bytes read from a local path, and each requested platform
 * type with its locally stored token string. The reply gives a title plus a send status per
 * platform, gathered into an OpenApiResult under "result_obj".
 */
package com.um.youpai.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class OpenApiRequest extends BaseRequest {
    private Bundle params;
    /**
     * Raw list whose elements must be Integer platform types; any other element type makes the
     * cast in buildParams throw ClassCastException.
     */
    private ArrayList snsTypes;

    public OpenApiRequest(Bundle args, ArrayList types, int requestCode, ResponseListener listener) {
        super(requestCode, listener);

        params = args;
        snsTypes = types;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Share/CallOpenAPI.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(params.getString("bundle_key_text"));
        writer.write(params.getString("bundle_key_longitude"));
        writer.write(params.getString("bundle_key_latitude"));

        String picUrl = params.getString("bundle_key_picurl");
        // A picture URL is used only when it is non-empty and begins with "http". Otherwise the
        // image at bundle_key_imgpath is read and sent as bytes.
        if (!TextUtils.isEmpty(picUrl) && picUrl.startsWith("http")) {
            writer.write(picUrl);
            // The URL branch writes a string and two zero ints. The local branch writes a zero
            // int, the extension "jpg" and the file bytes, so the two layouts differ in field
            // types.
            writer.write(0);
            writer.write(0);
        } else {
            writer.write(0);
            writer.write("jpg");

            writer.write(Constants.readBytes(params.getString("bundle_key_imgpath")));
        }

        // The platform count comes before the pairs. For example, types [1, 3] write 2, then 1 and
        // its token, then 3 and its token. Types that SaveWeiboRequest.getTokenInfo does not map
        // send "".
        writer.write(snsTypes.size());
        for (int i = 0; i < snsTypes.size(); i++) {
            int type = (Integer) snsTypes.get(i);
            writer.write(type);
            writer.write(SaveWeiboRequest.getTokenInfo(type));
        }

        requestBody = writer.build();
    }

    @Override
    protected void parseResponse() {
        if (null == responseData || !(responseData instanceof ByteBuffer)) {
            return;
        }

        ByteBuffer buffer = (ByteBuffer) responseData;
        buffer.flip();
        resultCode = buffer.getInt();
        resultStatus = buffer.getInt();
        resultMsg = readString(buffer, responseCharset);

        if (resultStatus == 0) // success
        {
            OpenApiResult result = new OpenApiResult();
            result.title = readString(buffer, responseCharset);

            // Each entry is a platform type followed by its send status, stored in valueMap keyed
            // by type; a repeated type keeps the later status.
            int len = buffer.getInt();
            for (int i = 0; i < len; i++) {
                int snsType = buffer.getInt();
                int sendStatus = buffer.getInt();
                result.valueMap.put(snsType, sendStatus);
            }
            resultBundle.putSerializable("result_obj", result);
        }

        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
    }

}
