/*
 * Fetches one page of materials of a given type and decodes them into ScrawItem objects. It sorts
 * them, hands them to a SourceDownloader and returns the list under "result_obj". Downloading
 * happens inside parseResponse itself, so the list reaches the bundle only after that work
 * returns.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.IdDescComparator;
import com.um.youpai.model.ScrawItem;
import com.um.youpai.task.SourceDownloader;
import com.um.youpai.ui.MaterialUI;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class SourceListRequest extends BaseRequest {
    /** 获取的作品类型 */
    public int sourceType;
    private int pageIndex;
    private int pageSize;
    private int sortOrder;

    public SourceListRequest(int type, int index, int pageSize, int sortOrder, int requestCode,
            ResponseListener listener) {
        super(requestCode, listener);

        this.sourceType = type;
        this.pageIndex = index;
        this.pageSize = pageSize;
        this.sortOrder = sortOrder;
    }

    @Override
    public String buildUrl() throws MalformedURLException {
        URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath ? "/youpai" : "",
                "/Source/SourceList.aspx",
                "?", RequestSigner.sign()}));

        return url.toString();
    }

    @Override
    protected void buildParams() {
        ParamWriter writer = new ParamWriter();
        writer.write(sourceType);
        writer.write(pageIndex);
        writer.write(pageSize);
        // Body is four ints in this order: type, page index, page size, sort order.
        writer.write(sortOrder);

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
            ArrayList<ScrawItem> datalist = new ArrayList<ScrawItem>();
            int len = buffer.getInt();
            // Each item holds an int id, a name string, one byte each for the public and locked
            // flags, a URL string and a time string. The fields must be read in exactly this
            // order, or every later item is misaligned.
            for (int i = 0; i < len; i++) {
                ScrawItem item = new ScrawItem();
                item.id = buffer.getInt();
                item.name = readString(buffer, responseCharset);
                item.isPublic=buffer.get();
                item.isLocked=buffer.get();
                item.url = readString(buffer, responseCharset);
                // The time string must match "yyyy-MM-dd HH:mm:ss". Rank and level are not in the
                // reply and are fixed at 0 and 1.
                item.time = DateUtils.parse(readString(buffer, responseCharset), "yyyy-MM-dd HH:mm:ss");
                item.rank = 0;
                item.level = 1;
                datalist.add(item);
            }

            // An empty page skips both the sorting and the download.
            if (datalist.size() > 0) {
                Collections.sort(datalist, new IdDescComparator());
                SourceDownloader downloader = new SourceDownloader();
                // typeKeys must have an entry for sourceType; a missing entry passes a null key to
                // the downloader.
                String typeKey = (String) MaterialUI.typeKeys.get(sourceType);
                // run() is called directly, so the downloader's work executes on the thread that
                // is parsing the response.
                downloader.download(typeKey, datalist, 0, null).run();
            }

            resultBundle.putSerializable("result_obj", datalist);
        }
    }
}
