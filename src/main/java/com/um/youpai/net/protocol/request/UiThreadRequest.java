package com.um.youpai.net.protocol.request;

import android.os.Handler;
import android.os.Looper;

import com.um.youpai.request.BaseRequest;

/**
 * A request whose own typed listener is told on the UI thread, unless it was cancelled.
 */
abstract class UiThreadRequest extends BaseRequest {
	UiThreadRequest(int requestId) {
		super(requestId, null);
	}

	/** Called on the UI thread; ok when result_code is 0. */
	abstract void deliver(boolean ok);

	@Override
	public void run() {
		super.run();
		final boolean ok = resultBundle.getInt("result_code") == 0;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!isCancelled()) {
					deliver(ok);
				}
			}
		});
	}
}
