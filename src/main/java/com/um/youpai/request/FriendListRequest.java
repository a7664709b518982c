/*
 * Fetches the current user's friend list from the Friend endpoint and turns it into sorted
 * FriendItem objects. buildParams sends the account's user id and credentials. On success,
 * parseResponse opens the nested block under key 0x100, whose fields are stored as parallel lists
 * with one entry per friend. It returns the sorted list as result_obj.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.model.FriendComparator;
import com.um.youpai.model.FriendItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class FriendListRequest extends BaseRequest {

	// int32 status = 1;
	// int32 resultCode = 2;
	// string resultMsg = 3;

	private final int keyOpenId = 1;
	/**
	 * Keys 0x101 to 0x106 are looked up inside the nested block under 0x100, not in the top-level
	 * packet.
	 */
	private final int keyFriendList = 0x100;
	private final int keyFriendIds = 0x101;
	private final int keyFriendNames = 0x102;
	private final int keyFriendAvatars = 0x103;
	private final int keyFriendLevels = 0x104;
	private final int keyFriendStatus = 0x105;
	private final int keyFriendSigns = 0x106;

	public FriendListRequest(int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
	}
	
	
	@Override
	public String buildUrl() throws MalformedURLException
	{
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/Friend/getFriendByOpenPf.aspx", "?", RequestSigner.sign() })).toString();
	}


	@Override
	protected void buildParams()
	{
		PacketWriter writer = new PacketWriter();
		// The value under key 1 is the same user id that is also sent as KEY_USER_ID.
		writer.put(keyOpenId, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());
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
		
		status = reader.getIntValue(1);
		resultCode = reader.getIntValue(2);
		resultMsg = reader.getString(3);

		resultBundle.putInt("result_code", resultCode);
		resultBundle.putString("result_msg", resultMsg);
		if (resultCode == 0) {
			ArrayList<FriendItem> friends = new ArrayList<FriendItem>();
			
			{
				// The block is copied into its own ByteBuffer and loaded into a second
				// PacketReader, so findEntries there sees only the friend fields.
				byte[] buf = reader.getBytes(keyFriendList);
				if (buf != null && buf.length > 0) {
					ByteBuffer data1 = ByteBuffer.allocate(buf.length);
					data1.put(buf);
					PacketReader reader1 = new PacketReader();
					reader1.load(data1, responseCharset);
					
					ArrayList<FieldRef> ids = reader1.findEntries(keyFriendIds);
					ArrayList<FieldRef> avatars = reader1.findEntries(keyFriendAvatars);
					ArrayList<FieldRef> names = reader1.findEntries(keyFriendNames);
					ArrayList<FieldRef> levels = reader1.findEntries(keyFriendLevels);
					ArrayList<FieldRef> status = reader1.findEntries(keyFriendStatus);
					ArrayList<FieldRef> signs = reader1.findEntries(keyFriendSigns);
					// Friend i is built from the i-th entry of every list, so each field must
					// appear once per friend; a list shorter than ids makes get(i) throw
					// IndexOutOfBoundsException.
					for (int i = 0; i < ids.size(); i++) {
						FriendItem f = new FriendItem();
						f.userId = reader1.readString(ids.get(i));
						f.avatarUrl = reader1.readString(avatars.get(i));
						f.nickname = reader1.readString(names.get(i));
						// platform is read as an int from key 0x106, relation from 0x104, and
						// sourceName as a string from 0x105.
						f.platform = reader1.readInt(signs.get(i));
						f.relation = reader1.readInt(levels.get(i));
						f.sourceName = reader1.readString(status.get(i));
						
						friends.add(f);
					}
				}
			}
			
			// An empty list skips sorting but is still stored, so on success result_obj is always
			// present, possibly empty.
			if (friends.size() > 0) {
				Collections.sort(friends, new FriendComparator());
			}
			resultBundle.putSerializable("result_obj", friends);
		}
	}
}
