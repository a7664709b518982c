/*
 * Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi). With no WeChat on this host, a
 * callback reaches the app as the intent that starts its entry activity: the int extra
 * "_wxapi_baseresp_errcode" carries a response, "_wxapi_basereq_type" a request. An intent with
 * neither is a plain launch and is not handled. WeChat counts as installed when its package
 * (com.tencent.mm) is; a message sent to it is kept in sent.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WXAPIFactory {
	/** The messages sent to WeChat, in order. */
	public static final List<j> sent = new CopyOnWriteArrayList<j>();

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context);
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new Api(context);
	}

	static class Api implements IWXAPI {
		private final Context context;

		Api(Context context) {
			this.context = context;
		}

		@Override
		public boolean registerApp(String appId) {
			return true;
		}

		@Override
		public boolean a() {
			try {
				context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean b() {
			return a();
		}

		@Override
		public boolean a(String appId) {
			return registerApp(appId);
		}

		@Override
		public boolean a(j req) {
			if (!a()) {
				return false;
			}
			sent.add(req);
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
