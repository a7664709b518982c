package com.um.youpai.mgr;

import android.os.Bundle;

import java.util.Observable;

/**
 * Tells the screens that watch it what a request produced: a Bundle with KEY_TYPE (2 = a
 * time-axis upload), KEY_CODE (the request id) and KEY_DATA (the result, or null on failure).
 */
public class ResultDispatcher extends Observable {
	public static final String KEY_TYPE = "type";
	public static final String KEY_CODE = "code";
	public static final String KEY_DATA = "data";
	private static final ResultDispatcher instance = new ResultDispatcher();

	public static ResultDispatcher getInstance() {
		return instance;
	}

	public void dispatch(Bundle result) {
		setChanged();
		notifyObservers(result);
	}
}
