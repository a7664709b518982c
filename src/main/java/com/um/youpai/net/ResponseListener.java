package com.um.youpai.net;

import android.os.Bundle;

/**
 * Called on the network thread when a request ends, failed ones included. result holds
 * "result_code" (0 = ok), "result_msg" and, per request, "result_obj".
 */
public interface ResponseListener {
	boolean onResponse(int requestId, Bundle result);
}
