package com.um.youpai.net.data.account;

import com.um.youpai.App;
import com.um.youpai.net.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user as the app keeps it (table Account). flags: 1 = remember the password,
 * 2 = log in automatically.
 */
public class Account {
	String userId;
	String phone;
	String email;
	String nickname;
	String headUrl;
	String password;
	int userType;
	int loginType;
	int flags;

	Account() {
	}

	/** What a login form holds: the login name (or user id), the password and the two choices. */
	public Account(String loginName, String password, boolean remember, boolean autoLogin) {
		this.userId = loginName;
		this.password = password;
		this.flags = (remember ? 1 : 0) | (autoLogin ? 2 : 0);
	}

	public static Account create(String userId, String phone, String email, String nickname, String headUrl,
			String password, int userType, int loginType, int flags) {
		Account account = new Account();
		account.userId = userId;
		account.phone = phone;
		account.email = email;
		account.nickname = nickname;
		account.headUrl = headUrl;
		account.password = password;
		account.userType = userType;
		account.loginType = loginType;
		account.flags = flags;
		return account;
	}

	/** The login form as the account server keeps it: a JSON object. */
	public String serialize() {
		try {
			return new JSONObject().put("userId", userId).put("password", password).put("flags", flags).toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The key of this client: the device id. */
	public String getClientKey() {
		return DeviceInfo.getDeviceId(App.getInstance());
	}

	public boolean isAutoLogin() {
		return (flags & 2) != 0;
	}

	public String getUserId() {
		return userId;
	}

	public String getMobile() {
		return phone;
	}

	public String getMail() {
		return email;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	/** The password. */
	public String getPassword() {
		return password;
	}

	/** The user type. */
	public int getUserType() {
		return userType;
	}

	/** The login type. */
	public int getLoginType() {
		return loginType;
	}

	/** The flags. */
	public int getFlags() {
		return flags;
	}
}
