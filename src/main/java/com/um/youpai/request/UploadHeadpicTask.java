/*
 * Uploads a nickname and picture bytes, with a user id and token, to the head-picture endpoint,
 * then on success updates the stored and in-memory current account. buildUrl yields a signed http
 * address. buildParams encodes the four constructor fields into the inherited body as keyed packet
 * fields. parseResponse decodes a keyed reply. On success it caches the picture on disk under a
 * hash of the returned URL. It then rebuilds the account from the current one, overriding only
 * nickname and head URL, and reports results through the inherited bundle.
 */
package com.um.youpai.request;

import android.text.TextUtils;

import com.um.common.Md5Util;
import com.um.util.AppConfig;
import com.um.util.Constants;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.data.AccountDao;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.data.account.Account;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UploadHeadpicTask extends BaseRequest {
	private String userId;
	private String nickname;
	private byte[] picData;
	private String token;
	
	/**
	 * Packet keys 1 to 4 tag userId, nickname, picData and token in the request body.
	 */
	private final int keyUserId = 1;
	private final int keyNickname = 2;
	private final int keyPicData = 3;
	private final int keyToken = 4;
	
	/**
	 * Same key value 4 as keyToken.
	 */
	private final int keySession = keyToken;
	
	public UploadHeadpicTask(String userId,String nickname,String token,byte[] picData,int tag,ResponseListener listener){
		super(tag,listener);
		this.userId = userId;
		this.nickname = nickname;
		this.token = token;
		this.picData = picData;
	}
	
	@Override
	public String buildUrl() throws MalformedURLException {
		// The path is the optional "/youpai" prefix (when AppConfig.usePathPrefix is set), the
		// endpoint, "?" and whatever query string RequestSigner.sign returns.
		String path = StringUtils.join(new CharSequence[]{AppConfig.useYoupaiPath?"/youpai":"", "/User/uploadHeadpic.aspx", "?", RequestSigner.sign()});
		URL url = new URL("http",ServerConfig.host,ServerConfig.port,path);
		return url.toString();
	}

	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();
		writer.put(keyUserId, userId);
		writer.put(keyNickname, nickname);
		writer.put(keyPicData, picData);
		writer.put(keyToken, token);
		// The encoded packet goes into the inherited body field.
		requestBody = writer.build();		
	}

	@Override
	protected void parseResponse() {
		String imgUrl = null;
		// Only a ByteBuffer response is decoded; any other response leaves the bundle without
		// result keys.
		if(responseData!=null && responseData instanceof ByteBuffer){
			ByteBuffer in = (ByteBuffer)responseData;
			PacketReader reader = new PacketReader();	
			reader.load(in,responseCharset);
			// Reply keys 1, 2 and 3 carry code, status and message; only status 0 counts as
			// success below.
			resultCode = reader.getIntValue(1);
			resultStatus  = reader.getIntValue(2);
			resultMsg = reader.getString(3);
			if(resultStatus==0){
				// Key 4 holds the URL of the uploaded picture; it is read only on success.
				String uploadedUrl = reader.getString(4);

				String mNickname = null;
				String headUrl = null;
				// An empty or null nickname leaves mNickname null, so the current account's
				// nickname is kept later.
				if(!TextUtils.isEmpty(nickname)){
					mNickname = nickname;
				}
				
				if(picData!=null){
					// cache the uploaded picture locally under the hash of its url
					String picFileName = Constants.cacheDir + Md5Util.md5(uploadedUrl);
					Constants.createDir(picFileName);
					Constants.writeFile(picFileName, picData, 0, picData.length);
					// imgUrl is set only when a picture was sent; with picData null the head URL
					// falls back to the current account's.
					imgUrl = uploadedUrl;
				}
				
				// Example: nickname "" and picData null keep both the nickname and the head-URL
				// field from the current account, so only the save and reassignment take effect.
				mNickname = !TextUtils.isEmpty(mNickname)?mNickname:App.getInstance().getCurrentAccount().getNickname();
				headUrl = !TextUtils.isEmpty(imgUrl)?imgUrl:App.getInstance().getCurrentAccount().getHeadUrl();
				
				// Every field except nickname (fourth argument) and head URL (fifth argument) is
				// copied unchanged from the current account.
				Account currentAccount = 
						Account.create(App.getInstance().getCurrentAccount().getUserId(), 
										   App.getInstance().getCurrentAccount().getMobile(), 
										   App.getInstance().getCurrentAccount().getMail(), 
										   mNickname, 
										   headUrl, 
										   App.getInstance().getCurrentAccount().getPassword(), 
										   App.getInstance().getCurrentAccount().getUserType(), 
										   App.getInstance().getCurrentAccount().getLoginType(),
										   App.getInstance().getCurrentAccount().getFlags());
				// The new record is persisted first and then made the in-memory current account,
				// so both agree afterwards.
				new AccountDao().save(currentAccount);
				App.getInstance().setCurrentAccount(currentAccount);
				
				resultBundle.putSerializable("result_obj", uploadedUrl);				
			}
			// result_code carries resultStatus, not resultCode; it is set for failures as well as
			// success.
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
		}		
	}

}
