/*
 * Sends a like action on a target and reports whether the like is now in effect, together with the
 * updated count. buildParams writes the user id, item id and action status, plus the account id and
 * token. parseResponse maps the reply status to a boolean and, on success, stores {flag, count} as
 * an int array under "result_obj".
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class GoodActionRequest extends BaseRequest {

	private final int keyUserId = 1;
	private final int keyItemId = 2;
	private final int keyActionStatus = 3;

	private final int countTag = 4;

	private String userId;
	private int itemId;
	private int actionStatus;

	public GoodActionRequest(String userId, int itemId, int actionStatus,
			int responseWhat, ResponseListener listener) {
		super(responseWhat, listener);
		this.userId = userId;
		this.itemId = itemId;
		this.actionStatus = actionStatus;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/ground/goodaction.aspx", "?", RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();

		writer.put(this.keyUserId, this.userId);
		writer.put(this.keyItemId, this.itemId);
		writer.put(this.keyActionStatus, this.actionStatus);

		// 当前账号信息
		writer.put(KEY_USER_ID, App.getInstance()
				.getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance()
				.getCurrentAccount().getPassword());

		this.requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (this.responseData != null && this.responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) this.responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, this.responseCharset);

			this.resultCode = reader.getIntValue(1);
			this.resultStatus = reader.getIntValue(2);
			this.resultMsg = reader.getString(3);

			// 获取结果
			boolean actionResult = false;
			// On status 0, the outcome comes from the requested actionStatus: 1 gives true and
			// anything else gives false. Statuses 1 and 2 carry the outcome themselves and are
			// rewritten to 0 so they count as success. For example, status 2 with actionStatus 1
			// gives {0, count} and result_code 0, while status 3 stays 3 and no result_obj is
			// stored.
			if (this.resultStatus == 0) {
				if (this.actionStatus == 1) {
					actionResult = true;
				}
				if (this.actionStatus == 2) {
					actionResult = false;
				}
			} else if (this.resultStatus == 1) {
				actionResult = true;
				this.resultStatus = 0;
			} else if (this.resultStatus == 2) {
				actionResult = false;
				this.resultStatus = 0;
			}

			if (this.resultStatus == 0) {
				// 获取点赞数量
				int countValue = reader.getIntValue(this.countTag);

				// The first element is 1 or 0 for the flag, and the second is the count read from
				// tag 4.
				int[] goodResult = new int[] { (actionResult ? 1 : 0),
						countValue };

				this.resultBundle.putIntArray("result_obj", goodResult);
			}

			this.resultBundle.putInt("result_code", this.resultStatus);
			this.resultBundle.putString("result_msg", this.resultMsg);
		}
	}

}
