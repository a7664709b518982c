/*
 * Fetches the sharing theme settings and sends no body. On status 0 it writes everything it reads
 * to preferences rather than to the result bundle. That covers the theme string, the follow, show
 * and bind flags for each platform, a default share text and the server time.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

/** 获取主题内容请求类 */
public class ThemeRequest extends BaseRequest {

    /**
     * @param requestCode 请求码，用于区分不同的请求
     * @param listener 接收响应数据的接口
     */
    public ThemeRequest(int requestCode, ResponseListener listener) {
        super(requestCode, listener);
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Share/GetTheme.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        // 不需要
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

        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
        if (resultStatus == 0) // success
        {
            // A null theme leaves the stored value unchanged.
            String theme = readString(buffer, responseCharset);
            if (theme != null)
                PreferenceUtil.putString("openshare_setting_dynamic", "opentheme", theme);

            ArrayList<ThemeShareItem> datalist = new ArrayList<ThemeShareItem>();

            int len = buffer.getInt();
            for (int i = 0; i < len; i++) {
                ThemeShareItem item = new ThemeShareItem(this);
                item.snsId = buffer.getInt();
                // A flag byte of 0 means true and any other value means false. For example, bytes
                // 0, 1, 0 give follow true, show false, bind true.
                item.isFollow = buffer.get() == 0;
                item.isShow = buffer.get() == 0;
                item.isBind = buffer.get() == 0;
                datalist.add(item);
            }

            // Keys join the platform id with a suffix, so platform 2 stores "2_isFollow",
            // "2_isShow" and "2_isBind".
            for (ThemeShareItem item : datalist) {
                PreferenceUtil.putBoolean("openshare_setting_dynamic", item.snsId+"_isFollow", item.isFollow);
                PreferenceUtil.putBoolean("openshare_setting_dynamic", item.snsId+"_isShow", item.isShow);
                PreferenceUtil.putBoolean("openshare_setting_dynamic", item.snsId+"_isBind", item.isBind);
            }
            // These two strings follow the platform entries in the reply, so they can only be read
            // after the item loop has consumed every entry.
            PreferenceUtil.putString("openshare_setting_dynamic", "defaultShareString",
                    readString(buffer, responseCharset));
            // The server time string, in "yyyy-MM-dd HH:mm:ss", is stored as a long in the "moka"
            // preference file.
            PreferenceUtil.putLong("moka", "serverTime", DateUtils.parse(
                    readString(buffer, responseCharset),"yyyy-MM-dd HH:mm:ss"));
        }
    }

}
