/*
 * Receives callbacks for one index download. When the state becomes 2 it calls Constants.createDir
 * on the item's save path; progress updates are ignored.
 */
package com.um.youpai.request;

import com.um.util.Constants;
import com.um.youpai.mgr.DownloadListener;
import com.um.youpai.mgr.DownloadTask;

class IndexDownloadListener implements DownloadListener {

    final IndexTask task;
    private final DownloadTask item;

    IndexDownloadListener(IndexTask task,DownloadTask item){
        this.task = task;
        this.item = item;
    }

    @Override
    public void onStateChanged(String url, int state) {
        // Only state value 2 triggers work; every other state is ignored.
        if(state == 2){
            Constants.createDir(item.getSavePath());
        }
    }

    @Override
    public void onProgress(String url, int progress) {}
}
