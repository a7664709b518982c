/*
 * Logs in to the account server with a third-party platform token and, on success, sets up the
 * local account. The constructor reads the stored Sina or Tencent token into an open id and an
 * access token. buildParams packs these with the app id and a serialized Account. On result code
 * 0, parseResponse records the platform, runs a login, fetches a nickname and avatar when the
 * current account has none, uploads the avatar, then saves and activates the account. Profile data
 * passes between these steps through TokenStore: LoginCallback writes it and this class reads it
 * back.
 */
package com.um.youpai.store.net;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;

import com.open.share.SnsPlatformManager;
import com.open.share.qqzone.QQZoneTokenBean;
import com.open.share.renren.RenrenTokenBean;
import com.open.share.sina.SinaTokenBean;
import com.open.share.tencent.TenTokenBean;
import com.open.share.util.TokenStore;
import com.um.common.Md5Util;
import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.util.PreferenceUtil;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.image.ImageLoader;
import com.um.youpai.data.AccountDao;
import com.um.youpai.data.StorageManager;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.AccountServerConfig;
import com.um.youpai.net.data.account.Account;
import com.um.youpai.request.LoginRequest;
import com.um.youpai.request.SaveWeiboRequest;
import com.um.youpai.request.UploadHeadpicTask;

import com.um.youpai.request.BaseRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class ThirdPartyLoginRequest extends BaseRequest {
	/**
	 * The Constant sinaType
	 */
	private final int sinaType = 1;
	
	/**
	 * The Constant tencentType
	 */
	private final int tencentType = 2;
	
	/**
	 * The Constant qqZoneType
	 */
	private final int qqZoneType = 3;
	
	/**
	 * The Constant renrenType
	 */
	private final int renrenType = 4;
	
	
	/**
	 * The Constant bindType
	 */
	private final int bindType = 3;
	
	/**
	 * The Constant unbindType
	 */
	private final int unbindType = 4;
	
	/**
	 * The Constant appId
	 */
	private final int appId = 6;


	/** The account. */
	private String account;

	/** The open id. */
	private String openId;

	/** The access token. */
	private String accessToken;
	
	/** The platform. */
	private int platform;
	
	/**
	 * Instantiates a new third party login request.
	 *
	 * @param platform the platform
	 * @param account the account
	 * @param uid the request id
	 * @param listener the listener
	 */
	public ThirdPartyLoginRequest(int platform, String account, int uid, ResponseListener listener) {
		super(uid, listener);
		this.platform = platform;
		
		// Platforms other than 1 and 2 keep these empty strings, so the server receives an empty
		// open id and token.
		String openId = "";
		String accessToken = "";
		
		switch (platform) {
		case 1: {
			SinaTokenBean stb = new SinaTokenBean();
			TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), stb);
			// Yields "<uid>@sina", for example "12345@sina"; a null uid gives "null@sina".
			openId = String.format("%s@%s", stb.uid, "sina");
			
			accessToken = stb.access_token;
			break;
		}
		case 2: {
			TenTokenBean ttb = new TenTokenBean();
			TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), ttb);
			openId = String.format("%s@%s", ttb.openid, "tencent");
			
			accessToken = ttb.access_token;
			break;
		}
		default:
			break;
		}
		
		this.openId = openId;
		this.accessToken = accessToken;
		this.account = account;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		return new URL("http", AccountServerConfig.host, AccountServerConfig.port,
				(StringUtils.join(AppConfig.useApi3 ? "/UserApi3" : "", "/acc/authAcc.aspx", "?", RequestSigner
						.sign()))).toString();
	}

	@Override
	protected void buildParams() {
		PacketWriter pw = new PacketWriter();
		pw.put(1, appId);
		pw.put(2, this.openId);
		pw.put(3, this.accessToken);
		
		// Field 4 is the serialized Account built from the account name with both flags true;
		// field 1 is the fixed app id 6.
		Account info = new Account("", account, true, true);
		pw.put(4, info.serialize());

		requestBody = pw.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, responseCharset);

			resultCode = reader.getIntValue(1);
			resultMsg = reader.getString(2);
			
			// Only an explicit 0 runs the setup; a missing field 1 reads as -1 and skips it.
			if(resultCode == 0) {
				String userId = reader.getString(3);
				reader.getString(4);
				
				Account acInfo = new Account(userId, account, true, true);
				//third-party login
				new SaveWeiboRequest(userId, platform, IdGenerator.nextId(), null).run();		// save platform
				new LoginRequest(acInfo, 0, null).run();
				
				boolean hasHeadUrl = false;
				if (App.getInstance().getCurrentAccount() != null) {
					hasHeadUrl = !TextUtils.isEmpty(App.getInstance().getCurrentAccount().getHeadUrl());
				}
				
				String nickName = "";
				String headUrl = "";
				// Get avatar from platform.
				if (!hasHeadUrl) {
					
					// LoginCallback writes name and head into the platform's token, which is why
					// the token is reloaded afterwards to pick them up.
					SnsPlatformManager.getInstance().createUserInfoTask(platform, new Bundle(), new LoginCallback(this)).run();
					
					// Platform ids 1, 2, 5 and 3 select the same store keys that LoginCallback
					// writes.
					if (platform == 1) {
						SinaTokenBean stb = new SinaTokenBean();
						TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(1), stb);
						nickName = stb.name;
						headUrl = stb.head;
					} else if (platform == 2) {
						TenTokenBean ttb = new TenTokenBean();
						TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(2), ttb);
						nickName = ttb.name;
						headUrl = ttb.head;
					} else if (platform == 5) {
						RenrenTokenBean rrtb = new RenrenTokenBean();
						TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(5), rrtb);
						nickName = rrtb.name;
						headUrl = rrtb.head;
					} else if (platform == 3) {
						QQZoneTokenBean qqzb = new QQZoneTokenBean();
						TokenStore.loadToken(App.getInstance(), SnsPlatformManager.getInstance().getStoreKey(3), qqzb);
						nickName = qqzb.name;
						headUrl = qqzb.head;
					}
					if (!TextUtils.isEmpty(headUrl)) {
						// The bitmap is recycled right away. The upload reads the cached file at
						// imageDir plus the MD5 of headUrl, so it depends on loadBitmap having
						// stored the image under that name.
						Bitmap bitmap = ImageLoader.getInstance().loadBitmap(headUrl, Constants.imageDir, "", false, 500, 500);
						if (bitmap != null) {
							bitmap.recycle();
							new UploadHeadpicTask(userId, nickName, "jpg", Constants.readBytes(Constants.imageDir + Md5Util.md5(headUrl)), IdGenerator.nextId(), null).run();
						}
					}
				}
				
				// If the current account already had a head URL, its nickname and URL are kept.
				// Otherwise the values reloaded from the platform token are used, or empty strings
				// for a platform other than 1, 2, 3 and 5.
				Account info = Account.create(acInfo.getUserId(), "", "", hasHeadUrl ? App.getInstance().getCurrentAccount().getNickname() : nickName, hasHeadUrl ? App.getInstance().getCurrentAccount().getHeadUrl() : headUrl, acInfo.getPassword(), acInfo.getUserType(), appId, acInfo.getFlags());
				App.getInstance().setCurrentAccount(info);

				// The account is saved, the Account storage is opened and committed, and currentID
				// is set to the new user id.
				new AccountDao().save(info);
				StorageManager.getInstance().open("Account");
				StorageManager.getInstance().commit();
				PreferenceUtil.putString("moka", "currentID", userId);
			}
			
			// The bundle is filled for every parsed response, whether it succeeded or not.
			resultBundle.putInt("result_code", resultCode);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
