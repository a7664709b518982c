/*
 * Fetches several shares by id using a positional binary format rather than tagged packets.
 * buildParams writes a count followed by each id as an int. parseResponse reads the header and
 * then exactly that many records in a fixed order, so every read must stay in step with the
 * reply's layout. Parsed profiles are passed to TimelineStore.update under "t_p" and returned
 * under "result_obj".
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.util.AppConfig;
import com.um.util.ContentUtils;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.data.TimelineStore;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.RankDescComparator;
import com.um.youpai.model.UserProfile;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

/**
 * 获取分享列表信息请求
 */
public class ShareByIdRequest extends BaseRequest {

	/**
	 * 请求的分享id列表
	 */
	private ArrayList shareIds;

	/**
	 * 创建ShareByIdRequest的构造函数
	 * 
	 * @param shareIds
	 *            分享id列表
	 * @param listener
	 *            请求监听器
	 */
	public ShareByIdRequest(ArrayList shareIds, int responseWhat,
			ResponseListener listener) {
		super(responseWhat, listener);
		this.shareIds = shareIds;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/Share/GetShareByID.aspx", "?", RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		ParamWriter sw = new ParamWriter();

		sw.write(this.shareIds.size());
		for (int i = 0; i < this.shareIds.size(); i++) {
			// Each element must be an Integer, or the cast throws ClassCastException. An empty
			// list sends only the count 0.
			int shareId = ((Integer) this.shareIds.get(i)).intValue();
			sw.write(shareId);
		}

		this.requestBody = sw.build();
	}

	/**
	 * 解析数据包
	 */
	@Override
	protected void parseResponse() {
		if (this.responseData != null && this.responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) this.responseData;
			// flip moves the limit to the current position and the position to 0. This expects the
			// response buffer to still be positioned at the end of the received bytes.
			buf.flip();
			this.resultCode = buf.getInt();
			this.resultStatus = buf.getInt();
			this.resultMsg = readString(buf, this.responseCharset);

			if (this.resultStatus == 0) {
				ArrayList userList = new ArrayList();

				int size = buf.getInt();
				for (int i = 0; i < size; i++) {
					UserProfile user = new UserProfile();
					user.rank = buf.getInt();
					user.lastActive = DateUtils.parse(readString(buf,
							this.responseCharset),
							"yyyy-MM-dd HH:mm:ss");
					user.name = readString(buf, this.responseCharset);

					user.signature = ContentUtils.convert(readString(buf,
							this.responseCharset));

					// 跳过未使用的字段
					readString(buf, this.responseCharset);

					user.avatarUrl = readString(buf, this.responseCharset);

					String latitude = readString(buf, this.responseCharset);
					String longitude = readString(buf, this.responseCharset);

					// Coordinates are parsed only when both strings are non-empty. A parse error
					// is printed and leaves any coordinate set before it in place.
					if (!TextUtils.isEmpty(latitude)
							&& !TextUtils.isEmpty(longitude)) {
						try {
							user.latitude = Double.valueOf(latitude);
							user.longitude = Double.valueOf(longitude);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					user.userType = 1;

					userList.add(user);
				}

				// 将用户信息持久化
				if (userList.size() > 0) {
					new TimelineStore().update("t_p",
							userList, 0, null);
				}

				Collections.sort(userList, new RankDescComparator());

				this.resultBundle.putSerializable("result_obj", userList);
			}

			// These entries are written after the list and for every status, not only 0.
			this.resultBundle.putInt("result_code", this.resultStatus);
			this.resultBundle.putString("result_msg", this.resultMsg);
		}
	}

}
