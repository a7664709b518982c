/*
 * Opens a session by sending device and signing data to the configured script path. buildParams
 * fills the writer field with flags, the device IMEI, the current time and a sign. It passes the
 * writer to ReportManager before building the body. parseResponse reads the result code and
 * message, and resets ReportManager on success.
 */
package com.um.youpai.request;

import android.os.Handler;

import com.um.common.Md5Util;
import com.um.util.AppConfig;
import com.um.util.ReportManager;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.DeviceInfo;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class SessionRequest extends BaseRequest {

	private final int keyFlag = 1;
	private final int keyReserved = 2;
	private final int keyToken = 3;
	private final int keyTime = 4;
	private final int keySign = 5;
	private final int keyDevice = 6;
	private final int keyPayload = 0x100;
	
	/**
	 * The writer is a field, so the instance passed to ReportManager.report is the same one whose
	 * bytes become requestBody.
	 */
	PacketWriter writer = new PacketWriter();
	public SessionRequest(int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
	}
	
	@Override  
	public String buildUrl() throws MalformedURLException
	{
		// Unlike the other requests, the path comes from ServerConfig.scriptPath instead of a
		// fixed endpoint.
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { ServerConfig.scriptPath, "?", RequestSigner.sign() })).toString();
	}
	Handler uiHandler = new Handler();
	
	@Override
	protected void buildParams()
	{
		writer.put(keyFlag, "0".getBytes());
		writer.put(keyReserved, "0".getBytes());
		
		DeviceInfo deviceInfo = DeviceInfo.getInstance(App.getInstance());
		writer.put(keyToken, deviceInfo.getImei().getBytes());
		// The same time string is sent under keys 4 and 0x100 and also feeds the sign.
		String now = StringUtils.formatNow("yyyy-MM-dd HH:mm:ss");
		writer.put(keyTime, now.getBytes());
		// sign is built from the app key and the current time
		String text = String.format("%s%s", AppConfig.appKey, now);
		// The sign is the upper-case MD5 of the upper-case MD5 of appKey followed by the time
		// string.
		writer.put(keySign, Md5Util.md5(Md5Util.md5(text).toUpperCase()).toUpperCase().getBytes());
		writer.put(keyDevice, AppConfig.appKey.getBytes());
		writer.put(keyPayload, now.getBytes());
		
		ReportManager.report(App.getInstance(), "0", writer);
		requestBody = writer.build();
	}
	
	@Override
	protected void parseResponse() {
		if (responseData == null || !(responseData instanceof ByteBuffer)) {
			return;
		}
        ByteBuffer data= (ByteBuffer)responseData;

		PacketReader reader = new PacketReader();
		reader.load(data, responseCharset);
		
		// This reply has no status field: the result code sits under key 1 and the message under
		// key 2.
		resultCode = reader.getIntValue(1);
		resultMsg = reader.getString(2);
		
		if (resultCode == 0) {
			ReportManager.reset(App.getInstance(), null);
		}
	}
}
