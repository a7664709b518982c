/*
 * Uploads one social platform's stored access token for a user so the server can keep it. The
 * token is loaded from TokenStore once, in the constructor, and sent with the user id and type.
 * Only a status and message come back. The static getTokenInfo is also used by OpenApiRequest to
 * attach tokens per platform.
 */
package com.um.youpai.request;

import com.open.share.SnsPlatformManager;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class SaveWeiboRequest extends BaseRequest {
    private String userId;
    /** 微博类型 */
    private int snsType;
    /** 微博Token信息 */
    private String tokenInfo;

    /**
     * 保存微博token信息
     * @param type 需要进行保存的微博类型
     */
    public SaveWeiboRequest(String userId, int type, int requestCode,
            ResponseListener listener) {
        super(requestCode, listener);
        this.userId = userId;
        snsType = type;
        // The token is captured at construction, so a token saved after this point is not the one
        // sent.
        tokenInfo = getTokenInfo(type);
    }

    /**
     * Maps types 1, 2, 5 and 3 to their token bean classes. It loads the bean from TokenStore
     * under that platform's store key and returns the bean's toString form. Every other type, such
     * as 4, yields "".
     */
    public static String getTokenInfo(int type) {
        String tokenInfo = "";
        if (type == 1) {
            SinaTokenBean bean = new SinaTokenBean();
            TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(type), bean);
            tokenInfo = bean.toString();
        } else if (type == 2) {
            TenTokenBean bean = new TenTokenBean();
            TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(type), bean);
            tokenInfo = bean.toString();
        } else if (type == 5) {
            RenrenTokenBean bean = new RenrenTokenBean();
            TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(type), bean);
            tokenInfo = bean.toString();
        } else if (type == 3) {
            QQZoneTokenBean bean = new QQZoneTokenBean();
            TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(type), bean);
            tokenInfo = bean.toString();
        }

        return tokenInfo;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Share/SaveWeiboInfo.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(userId);
        writer.write(snsType);
        // Body layout: the user id string, the type int, then the token string.
        writer.write(tokenInfo);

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

        // As in the other requests, "result_code" holds resultStatus rather than resultCode.
        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
    }

}
