/*
 * Gets SourceDownloader's result on the runnable's thread; taskId is the caller's flag.
 */
package com.um.youpai.task;

public interface ScrawDataCallback {
	boolean onDataLoaded(int taskId, ScrawResponse response);
}
