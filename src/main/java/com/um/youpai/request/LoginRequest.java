/*
 * Logs in by POSTing an untagged sequence of login type, user type, user id and password. On
 * success it builds the current Account from the returned user id, session key, app id, refresh
 * token and push channel. It then saves that Account, stores the user id in preferences and sends
 * a follow-up WeiboInfoRequest. Both constructors start from an Account. The six-argument one also
 * keeps the raw credentials, which decide at parse time where password, user type and flags come
 * from.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.youpai.App;

import com.um.util.AppConfig;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;
import com.um.youpai.data.AccountDao;
import com.um.youpai.data.StorageManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.net.ParamWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.data.account.Account;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class LoginRequest extends BaseRequest {
	private Account accountInfo;
	private int LOGIN_TYPE;
	private String userName;
	private String password;
	private boolean rememberPassword;
	private boolean autoLogin;

	public LoginRequest(Account info, int mRequestId, ResponseListener mListener) {
		super(mRequestId, mListener);
		// Login type is always 1. In this constructor the raw credential fields stay null, so
		// parseResponse takes password, user type and flags from info.
		this.LOGIN_TYPE = 1;
		this.accountInfo = info;
	}

	public LoginRequest(String userName, String password, boolean rememberPassword, boolean autoLogin, int mRequestId, ResponseListener mListener) {
		this(new Account(userName, password, rememberPassword, autoLogin), mRequestId, mListener);
		this.userName = userName;
		this.password = password;
		this.rememberPassword = rememberPassword;
		this.autoLogin = autoLogin;
	}

	/**
	 * Joins the fixed values in insertion order with commas, giving "1,2,5,3".
	 */
	public static String getFilterTypes() {
		ArrayList<String> filterType = new ArrayList<String>();
		filterType.add("1");
		filterType.add("2");
		filterType.add("5");
		filterType.add("3");

		StringBuffer filterTypes = new StringBuffer();
		for (int i = 0; i < filterType.size(); i++) {
			if (i == 0) {
				filterTypes.append(filterType.get(i));
			} else {
				filterTypes.append("," + filterType.get(i));
			}
		}

		return filterTypes.toString();
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai2" : "", "/User/Login.aspx", "?",
				RequestSigner.sign()));

		return url.toString();
	}

	@Override
	protected void buildParams() {
		ParamWriter writer = new ParamWriter();
		// The values are written in sequence without tags, so this order must match the order the
		// server reads them.
		writer.write(LOGIN_TYPE);
		writer.write(accountInfo.getUserType());
		writer.write(accountInfo.getUserId());
		writer.write(accountInfo.getPassword());
		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) responseData;
			((Buffer) buf).flip();
			// The response holds a code int, a status int and a message string. On status 0, six
			// more strings follow. The fourth is discarded but must still be read to reach the
			// fifth.
			resultCode = buf.getInt();
			resultStatus = buf.getInt();
			resultMsg = BaseRequest.readString(buf, responseCharset);

			if (resultStatus == 0) {
				String userId = BaseRequest.readString(buf, responseCharset);
				String sessionKey = BaseRequest.readString(buf, responseCharset);
				String appId = BaseRequest.readString(buf, responseCharset);
				// this field is read but not used
				BaseRequest.readString(buf, responseCharset);
				String refreshToken = BaseRequest.readString(buf, responseCharset);
				String pushChannelName = BaseRequest.readString(buf, responseCharset);

				Account info;
				// When both raw credentials are empty, as after the Account constructor, the new
				// Account keeps the values of the Account passed in. Otherwise a fresh Account
				// built from the raw credentials supplies password, user type and flags, and the
				// login type still comes from accountInfo.
				if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(password)) {
					info = Account.create(userId, sessionKey, appId, refreshToken, pushChannelName, accountInfo.getPassword(), 
							accountInfo.getUserType(), accountInfo.getLoginType(), accountInfo.getFlags());
				} else {
					Account loginInfo = new Account(userName, password, rememberPassword, autoLogin);

					info = Account.create(userId, sessionKey, appId, refreshToken, pushChannelName, loginInfo.getPassword(),
							loginInfo.getUserType(), accountInfo.getLoginType(), loginInfo.getFlags());
				}

				// The new account becomes current before it is saved, so requests built after this
				// point sign with the new credentials.
				App.getInstance().setCurrentAccount(info);
				AccountDao dao = new AccountDao();
				dao.save(info);
				StorageManager.getInstance().open("Account");
				StorageManager.getInstance().commit();
				PreferenceUtil.putString("moka", "currentID", userId);

				String filterTypes = getFilterTypes();

				// The follow-up gets a new id from IdGenerator and a null listener.
				WeiboInfoRequest tagRequest = new WeiboInfoRequest(userId, filterTypes, IdGenerator.nextId(), null);
				NetworkManager.getInstance().send(tagRequest);

			}

			// The status, not resultCode, is published under "result_code". Both entries are put
			// whether or not the login succeeded.
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
