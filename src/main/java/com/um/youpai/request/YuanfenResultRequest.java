/*
 * Fetches result texts keyed by numeric id and stores them in the shared ResultStore singleton
 * instead of the result bundle. The reply is a tagged packet read by PacketReader. Fields 1, 2 and
 * 3 hold code, status and message, and field 4 holds a nested packet whose lists under keys 1025
 * and 1026 are paired by position. On status 0 the store's version is then set from the current
 * time.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.ui.ResultStore;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class YuanfenResultRequest extends BaseRequest {
    private final int tagType = 4;
    /** ID列表的字段编号 */
    private final int idListKey = 1025;
    /** 文本列表的字段编号 */
    private final int textListKey = 1026;

    private ResultStore resultStore = null;

    public YuanfenResultRequest(int requestCode, ResponseListener listener) {
        super(requestCode, listener);

        // 获取数据存储单元
        resultStore = ResultStore.getInstance();
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/yuanfen/getresult.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        // No body is sent; the request carries only the signed URL.
        requestBody = null;
    }

    @Override
    protected void parseResponse() {
        if (null == responseData || !(responseData instanceof ByteBuffer)) {
            return;
        }

        ByteBuffer buffer = (ByteBuffer) responseData;
        PacketReader reader = new PacketReader();
        reader.load(buffer, responseCharset);
        // Values are looked up by field number rather than read in sequence, so no flip is done on
        // this buffer.
        resultCode = reader.getIntValue(1);
        resultStatus = reader.getIntValue(2);
        resultMsg = reader.getString(3);

        if (resultStatus == 0) {
            byte[] data = reader.getBytes(4);
            if (null != data && data.length > 0) {
                // Field 4's bytes are copied into a new buffer so they can be loaded as a second
                // packet.
                buffer = ByteBuffer.allocate(data.length);
                buffer.put(data);
                PacketReader listReader = new PacketReader();
                listReader.load(buffer, responseCharset);
                ArrayList<FieldRef> idList = listReader.findEntries(idListKey);
                ArrayList<FieldRef> textList = listReader.findEntries(textListKey);
                // Pairs are stored only when the id list is non-empty and both lists have the same
                // length. For example, 3 ids and 2 texts store nothing.
                if (null != idList && idList.size() > 0 && idList.size() == textList.size()) {
                    for (int i = 0; i < idList.size(); i++) {
                        int id = listReader.readInt(idList.get(i));
                        String text = listReader.readString(textList.get(i));
                        // Empty or null texts are skipped, so any value already stored for that id
                        // is not overwritten here.
                        if (null != text && text.length() > 0) {
                            resultStore.put(id, text);
                        }
                    }
                }
            }

            // The version is the current time as month, day, hour and minute digits; the largest
            // possible value, 12312359, stays within int range. It is set on every status 0 reply,
            // even when field 4 is empty.
            int dynamicVersion = Integer.valueOf(StringUtils.formatNow("MMddHHmm"));
            resultStore.setVersion(dynamicVersion);
        }
    }
}
