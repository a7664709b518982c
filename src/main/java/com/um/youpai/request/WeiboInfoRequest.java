/*
 * Downloads the platform tokens the server holds for a user and rebuilds local token storage from
 * them. On status 0 it first clears the stored tokens under nine platform keys. It then parses
 * each returned entry of type 1, 2, 5 or 3 and either saves it locally or, if already expired,
 * sends a DeleteWeiboRequest for that platform. Entries of other types are read and skipped.
 * TokenStore, SnsPlatformManager and the current account from App must all be available when the
 * reply is parsed.
 */
package com.um.youpai.request;

import android.util.Log;

import com.open.share.SnsPlatformManager;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class WeiboInfoRequest extends BaseRequest {
    private String userId = "";

    /**
     * Passed through unchanged as the second body field, after the user id.
     */
    private String filterTypes = "";

    /**
     * 获取服务器保存的各平台授权信息
     */
    public WeiboInfoRequest(String userId, String filterTypes, int requestCode, ResponseListener listener) {
        super(requestCode, listener);
        this.userId = userId;
        this.filterTypes = filterTypes;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Share/GetWeiboInfo.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(userId);
        writer.write(filterTypes);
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

        resultBundle.putInt("result_code", resultStatus);
        resultBundle.putString("result_msg", resultMsg);
        if (resultStatus == 0) // success
        {
            // The entry count is read before clearing, so the clearing below runs even when the
            // count is 0, leaving no local tokens under the nine keys.
            int len = buffer.getInt();
            // 先清除本地各平台的授权信息
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3));
            // Types 4, 6, 11, 12 and 13 are cleared too, but the loop never restores them because
            // it handles only 1, 2, 5 and 3.
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(4));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(6));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(11));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(12));
            TokenStore.clearToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(13));

            for (int i = 0; i < len; i++) {
                int platform = buffer.getInt();
                // Every entry's data string is read, even for unhandled platforms, which keeps the
                // buffer aligned for the next entry.
                String data = readString(buffer, responseCharset);
                // A null string becomes "", so the parse calls below always get a non-null
                // argument.
                if (data == null)
                    data = "";
                // Only the platform number is logged, not the token data.
                Log.v("OpenGetToken SNSPlatform:" + platform, "TokenData received");
                if (platform == 1)  //sina
                {
                    SinaTokenBean tokenBean = new SinaTokenBean();
                    TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), tokenBean);
                    SinaTokenBean bean = new SinaTokenBean();
                    bean.parse(data);

                    long currTime = System.currentTimeMillis();
                    // The expiry field is compared with System.currentTimeMillis(), so it is
                    // treated as an absolute time in milliseconds. A value equal to or before now
                    // counts as expired.
                    if (bean.expires_in <= currTime) {
                        // The delete is sent without waiting: the listener is null and the request
                        // code comes from IdGenerator. Its two fields are the current account's
                        // user id and this platform type, so getCurrentAccount() must return an
                        // account here.
                        DeleteWeiboRequest request = new DeleteWeiboRequest(
                                App.getInstance().getCurrentAccount().getUserId(), platform,
                                IdGenerator.nextId(), null);
                        NetworkManager.getInstance().send(request);
                    } else {
                        // Only unexpired tokens are written back, so after parsing, the local
                        // store for these four platforms holds only tokens that have not yet
                        // expired.
                        TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), bean);
                    }
                } else if (platform == 2)  //tenc
                {
                    TenTokenBean tokenBean = new TenTokenBean();
                    TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), tokenBean);
                    TenTokenBean bean = new TenTokenBean();
                    bean.parse(data);
                    long currTime = System.currentTimeMillis();
                    // Same expiry rule and delete-or-save choice as the type 1 branch.
                    if (bean.expires_in <= currTime) {
                        DeleteWeiboRequest request = new DeleteWeiboRequest(
                                App.getInstance().getCurrentAccount().getUserId(), platform,
                                IdGenerator.nextId(), null);
                        NetworkManager.getInstance().send(request);
                    } else {
                        TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), bean);
                    }
                } else if (platform == 5) {
                    RenrenTokenBean tokenBean = new RenrenTokenBean();
                    TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), tokenBean);
                    RenrenTokenBean bean = new RenrenTokenBean();
                    bean.parse(data);
                    long currTime = System.currentTimeMillis();
                    // Type 5 checks session_expires_in instead of expires_in, with the same
                    // comparison against the current time.
                    if (bean.session_expires_in <= currTime) {
                        DeleteWeiboRequest request = new DeleteWeiboRequest(
                                App.getInstance().getCurrentAccount().getUserId(), platform,
                                IdGenerator.nextId(), null);
                        NetworkManager.getInstance().send(request);
                    } else {
                        TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), bean);
                    }
                } else if (platform == 3) {
                    QQZoneTokenBean tokenBean = new QQZoneTokenBean();
                    TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), tokenBean);
                    QQZoneTokenBean bean = new QQZoneTokenBean();
                    bean.parse(data);
                    long currTime = System.currentTimeMillis();
                    if (bean.expires_in <= currTime) {
                        DeleteWeiboRequest request = new DeleteWeiboRequest(
                                App.getInstance().getCurrentAccount().getUserId(), platform,
                                IdGenerator.nextId(), null);
                        NetworkManager.getInstance().send(request);
                    } else {
                        TokenStore.saveToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(platform), bean);
                    }
                }
            }
        }
    }
}
