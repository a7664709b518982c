/*
 * Requests the index content for a model, level and page, and queues file downloads for what the
 * reply describes. The reply has three independent sections, each with its own status. Section one
 * gives a level URL and section two a page URL. Section three holds a nested packet of parallel id
 * and URL lists. Each successful section is recorded in the task's IndexCache, its target
 * directory is cleared, and DownloadTasks are added to a shared list. After parsing, every
 * collected task is enqueued with DownloadManager under its own IndexDownloadListener.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.util.StringUtils;
import com.um.youpai.IndexCache;
import com.um.youpai.mgr.DownloadManager;
import com.um.youpai.mgr.DownloadTask;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IndexTask extends BaseRequest {

    private final int keyIndexType = 1;
    private final int keyLevel = 2;
    private final int keyPage = 3;
    /**
     * Section one uses tags 16, 17 and 18 for status, type and URL.
     */
    private final int sectionOneStatus = 0x10;
    private final int sectionOneType = sectionOneStatus + 1;
    private final int sectionOneUrl = sectionOneStatus + 2;
    /**
     * Section three uses tags 32, 33 and 34, despite coming second numerically.
     */
    private final int sectionThreeStatus = 2*0x10;
    private final int sectionThreeType = sectionThreeStatus + 1;
    private final int sectionThreeData = sectionThreeStatus + 2;
    
    /**
     * Tags inside section three's nested packet, each repeated once per entry.
     */
    private final int keyListIds = 0x211;
    private final int keyListUrls = 0x212;
    
    /**
     * Section two uses tags 48, 49 and 50.
     */
    private final int sectionTwoStatus = 0x10*3;
    private final int sectionTwoType = sectionTwoStatus + 1;
    private final int sectionTwoUrl = sectionTwoStatus + 2;

    private int indexType = 0;
    private int level = 0;
    private int page = 0;
    /**
     * Filled by parseResponse and consumed by startDownloads.
     */
    private List downloads = null;
    private IndexCache cache = new IndexCache();
    
    public IndexTask(int model,int level,int page, int tag, ResponseListener listener) {
        super(tag, listener);
        this.indexType = model;
        this.level = level;
        this.page = page;
        downloads = new ArrayList();
    }
    
    /**
     * Each download gets its own listener that holds this task and the item.
     */
    private void startDownloads(List items){
        if(items!=null && items.size()>0){
            for(Iterator iter=items.iterator();iter.hasNext();){
                DownloadTask item = (DownloadTask)iter.next();
                DownloadManager.getInstance().enqueue(item, new IndexDownloadListener(this, item));
            }
        }
    }
    
    @Override
    public String buildUrl() throws MalformedURLException {
        String path = StringUtils.join(new CharSequence[]{
                AppConfig.useYoupaiPath?"/youpai":"",
                        "/Index/NewIndex.aspx",
                        "?",
                        RequestSigner.sign()});

        URL url = new URL("http",ServerConfig.host,ServerConfig.port,path);
        return url.toString();
    }

    @Override
    protected void buildParams() {
        PacketWriter writer = new PacketWriter();
        writer.put(keyIndexType, indexType);
        writer.put(keyLevel, level);
        writer.put(keyPage, page);
        requestBody = writer.build();       
    }

    @Override
    protected void parseResponse() {
        if(responseData!=null && responseData instanceof ByteBuffer){
            ByteBuffer in = (ByteBuffer)responseData;  
            PacketReader reader = new PacketReader();
            reader.load(in, responseCharset);            
            resultCode = reader.getIntValue(1);
            resultStatus = reader.getIntValue(2);
            resultMsg = reader.getString(3);          
            if(resultStatus==0){
                int status = reader.getIntValue(sectionOneStatus);
                // Status 0 marks the section as present; other values skip it and leave its
                // directory untouched.
                if(status==0){
                    int type = reader.getIntValue(sectionOneType);
                    String url = reader.getString(sectionOneUrl);
                    cache.addLevel(type,url);
                    // The directory is emptied before the new file is queued into it, so older
                    // files do not remain beside the new one.
                    Constants.clearDir(new File(Constants.primaryDir));
                    DownloadTask task = new DownloadTask(url,Constants.primaryDir,null);
                    downloads.add(task);
                }
                status = reader.getIntValue(sectionTwoStatus);
                if(status==0){
                    int type = reader.getIntValue(sectionTwoType);
                    String url = reader.getString(sectionTwoUrl);              
                    cache.addPage(type,url);
                    Constants.clearDir(new File(Constants.secondaryDir));
                    DownloadTask task = new DownloadTask(url,Constants.secondaryDir,null);
                    downloads.add(task);
                }
                status = reader.getIntValue(sectionThreeStatus);
                if(status==0){
                    int type = reader.getIntValue(sectionThreeType);
                    byte[] sourceData = reader.getBytes(sectionThreeData);                                
                    if(sourceData!=null && sourceData.length>0){
                        // the section holds a nested packet with parallel id and url lists
                        ByteBuffer sourceBuffer = ByteBuffer.allocate(sourceData.length);
                        sourceBuffer.put(sourceData);
                        PacketReader sourceReader = new PacketReader();
                        sourceReader.load(sourceBuffer, responseCharset);
                        ArrayList idList = sourceReader.findEntries(keyListIds);
                        ArrayList urlList = sourceReader.findEntries(keyListUrls);
                        Constants.clearDir(new File(Constants.indexDir));
                        // Only indexes present in both lists are used. Example: 3 ids and 2 URLs
                        // give 2 sources and 2 downloads.
                        int count = Math.min(idList == null ? 0 : idList.size(), urlList == null ? 0 : urlList.size());
                        // The count is recorded before any sources are added.
                        cache.setCount(count,type);
                        for(int i=0;i<count;i++){
                            cache.addSource(sourceReader.readInt((FieldRef)idList.get(i)), sourceReader.readString((FieldRef)urlList.get(i)));
                            DownloadTask task = new DownloadTask(sourceReader.readString((FieldRef)urlList.get(i)),Constants.indexDir,null);
                            downloads.add(task);
                        }                        
                    }
                }
            }
            // Runs for any ByteBuffer response; when no section added a task the list is empty and
            // nothing is enqueued.
            startDownloads(downloads);
        }        
    }
}
