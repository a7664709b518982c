/*
 * Requests the fan list. It inherits GetIdsListRequest's tagged body and its parsing into a
 * score-sorted FriendItem list, and only swaps the URL path for getFansList.aspx.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class GetFansListRequest extends GetIdsListRequest {
    public GetFansListRequest(int tag, ResponseListener listener, String keyword, int pageIndex, int pageSize, int sortType) {
        super(tag, listener, keyword, pageIndex, pageSize, sortType);
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        // Keeps the shared "/youpai" prefix rule and signed query; only the path differs from the
        // parent.
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/Friend/getFansList.aspx", "?", RequestSigner.sign()})).toString();
    }
}
