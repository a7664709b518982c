/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi). With no WeChat on this host, a
 * callback reaches the app as the intent that starts its entry activity: the int extra
 * "_wxapi_baseresp_errcode" carries a response, "_wxapi_basereq_type" a request. An intent with
 * neither is a plain launch and is not handled.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api();
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api();
	}

	static class Api implements IWXAPI {
		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
			if (intent == null) {
				return false;
			}
			if (intent.hasExtra("_wxapi_baseresp_errcode")) {
				BaseResp resp = new BaseResp();
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
				handler.onResp(resp);
				return true;
			}
			if (intent.hasExtra("_wxapi_basereq_type")) {
				BaseReq req = new BaseReq();
				req.type = intent.getIntExtra("_wxapi_basereq_type", 0);
				handler.onReq(req);
				return true;
			}
			return false;
		}
	}
}
