/*
 * Fetches the catalogue of material types as groups, with no request body. On status 0 it decodes
 * a two-level list of TypeGroup objects, each holding TypeItem entries, and returns it under
 * "result_obj".
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.ui.TypeGroup;
import com.um.youpai.ui.TypeItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class TypeListRequest extends BaseRequest {

    public TypeListRequest(int requestCode, ResponseListener listener) {
        super(requestCode, listener);
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Source/TypeList.aspx",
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
        if (resultStatus == 0) { // success
            ArrayList grouplist = new ArrayList();
            // The layout uses nested counts. First comes the group count. Each group then has an
            // int id, a name string and a type count, and each type has an int id, a name string
            // and an int update value.
            int groupLen=buffer.getInt();
            for(int i=0;i<groupLen;i++){
                TypeGroup group = new TypeGroup();
                group.id=buffer.getInt();
                group.name=readString(buffer, responseCharset);
                int typeLen=buffer.getInt();
                for(int j=0;j<typeLen;j++){
                    int type=buffer.getInt();
                    String typeName=readString(buffer, responseCharset);
                    int update=buffer.getInt();
                    // A reply with 2 groups of 3 and 1 types yields 2 TypeGroup objects holding 3
                    // and 1 items.
                    TypeItem item = new TypeItem(type, typeName, update);
                    group.items.add(item);
                }
                grouplist.add(group);
            }
            resultBundle.putSerializable("result_obj", grouplist);

        }
    }

}
