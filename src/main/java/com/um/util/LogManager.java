package com.um.util;

import android.util.Log;

import com.um.youpai.App;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Debug log capture: once started, logged exceptions are kept in a buffer that flush() appends to
 * a file under the app directory.
 */
public class LogManager {
	private static final LogManager instance = new LogManager();
	private final ArrayList<String> buffer = new ArrayList<String>();
	private boolean capturing = false;

	public static LogManager getInstance() {
		return instance;
	}

	public synchronized void start() {
		capturing = true;
	}

	public synchronized void flush() {
		if (buffer.isEmpty()) {
			return;
		}
		try {
			FileWriter writer = new FileWriter(App.appDir + "/log.txt", true);
			for (String line : buffer) {
				writer.write(line);
				writer.write('\n');
			}
			writer.close();
			buffer.clear();
		} catch (IOException e) {
			Log.e("LogManager", "flush", e);
		}
	}

	public static void logException(Throwable e) {
		Log.e("LogManager", String.valueOf(e.getMessage()), e);
		synchronized (instance) {
			if (instance.capturing) {
				instance.buffer.add(Log.getStackTraceString(e));
			}
		}
	}
}
