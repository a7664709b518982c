/*
 * Fetches the detail of one share by id. buildUrl gives the signed endpoint, buildParams packs the
 * share id with the current account's id and token into a tagged packet, and parseResponse reads
 * the tagged reply into a UserProfile. Header fields 1 to 3 are always read. The profile is built
 * and stored under "result_obj" only when the status at tag 2 is 0, so callers must check
 * "result_code" before reading it.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.UserProfile;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class ShareDetailRequest extends BaseRequest {

	/**
	 * Tag numbers in the reply packet; only shareIdKey is used when writing, and the rest select
	 * fields to read. The field each tag fills is set in parseResponse, not by the tag's name: for
	 * example, titleKey fills settings.key.
	 */
	private final int shareIdKey = 1;
	private final int titleKey = 4;
	private final int subtitleKey = 5;
	private final int coverKey = 6;
	private final int urlKey = 7;
	private final int contentKey = 8;
	private final int dateKey = 9;
	private final int lengthKey = 19;

	private final int latitudeKey = 20;
	private final int longitudeKey = 21;
	private final int statusKey = 22;
	private final int typeKey = 23;
	private final int tagKey = 24;
	private final int flagKey = 32;

	private int shareId;

	public ShareDetailRequest(int shareId, int responseWhat,
			ResponseListener listener) {
		super(responseWhat, listener);
		this.shareId = shareId;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		// The path is the optional "/youpai" prefix from AppConfig, then the endpoint, then a
		// query string made of RequestSigner.sign(). A host or port that the URL constructor
		// rejects surfaces as MalformedURLException.
		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/ground/sharedetail.aspx", "?",
						RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();

		writer.put(this.shareIdKey, this.shareId);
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

			this.resultBundle.putInt("result_code", this.resultStatus);
			this.resultBundle.putString("result_msg", this.resultMsg);

			if (this.resultStatus == 0) {
				UserProfile loginUser = new UserProfile();
				loginUser.settings.token = reader.getString(this.titleKey);
				loginUser.settings.pushId = reader.getString(this.subtitleKey);
				loginUser.settings.deviceId = reader.getString(this.coverKey);

				// rank is not read from the reply; it is set to the requested share id.
				loginUser.rank = this.shareId;
				loginUser.tag = reader.getString(this.urlKey);
				loginUser.name = reader.getString(this.contentKey);
				loginUser.lastActive = DateUtils.parse(
						reader.getString(this.dateKey),
						"yyyy-MM-dd HH:mm:ss");
				loginUser.avatarUrl = reader
						.getString(this.lengthKey);

				// Both coordinates share one catch. A missing or non-numeric latitude leaves both
				// at their defaults, while a bad longitude still keeps a latitude that already
				// parsed.
				try {
					loginUser.latitude = Double.valueOf(reader
							.getString(this.latitudeKey));
					loginUser.longitude = Double.valueOf(reader
							.getString(this.longitudeKey));
				} catch (Exception e) {
				}

				loginUser.address = reader.getString(this.tagKey);
				loginUser.fansCount = reader.getIntValue(this.statusKey);
				loginUser.followCount = reader.getIntValue(this.typeKey);
				loginUser.idolCount = reader.getIntValue(this.flagKey);

				this.resultBundle.putSerializable("result_obj",
						loginUser);
			}
		}
	}
}
