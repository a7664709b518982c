/*
 * Stand-in for the social share SDK (com.open.share): runs platform tasks one after another.
 */
package com.open.share.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {
	private static final TaskManager instance = new TaskManager();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static TaskManager getInstance() {
		return instance;
	}

	public void addTask(ShareTask task) {
		executor.execute(task);
	}
}
