/*
 * Requests the idol list with the body and parsing of GetIdsListRequest. Its buildUrl override
 * builds the same getIdsList.aspx path as the parent.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;

public class GetIdolsListRequest extends GetIdsListRequest {
    public GetIdolsListRequest(int tag, ResponseListener listener, String keyword, int pageIndex, int pageSize, int sortType) {
        super(tag, listener, keyword, pageIndex, pageSize, sortType);
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        // Same "/youpai" prefix rule and freshly signed query as the other requests.
        return new URL("http", ServerConfig.host, ServerConfig.port,
                StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath ? "/youpai" : "",
                        "/Friend/getIdsList.aspx", "?", RequestSigner.sign()})).toString();
    }
}
