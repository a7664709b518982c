/*
 * Requests one page of a user's time-axis entries and builds a list of UserProfile objects from a
 * flat block of parallel tagged fields. buildParams sends the user name, paging values, type and
 * flag with the current account's id and token. parseResponse reads the header, walks the entries
 * under tag 4 by index and sorts the list with RankDescComparator. When the requested user is the
 * logged-in one, it also saves the list through TimelineStore. The list goes under "result_obj"
 * whenever the status is 0, even if it is empty.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.ContentUtils;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.data.TimelineStore;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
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

public class TimeAxisListRequest extends BaseRequest {

	private final int keyName = 1;
	private final int keyPageIndex = 2;
	private final int keyPageSize = 3;
	private final int keyType = 4;
	private final int keyFlag = 5;

	/**
	 * blockListTag has the same value 4 as keyType, but keyType names a field in the request while
	 * blockListTag names a field in the reply.
	 */
	private final int blockListTag = 4;

	private final int itemIdTag = 1025;
	private final int itemTitleTag = 1026;

	private final int itemCountTag = 1032;
	private final int itemCoverTag = 1030;
	private final int itemTypeTag = 1031;
	private final int itemDateTag = 1033;
	private final int itemLatTag = 1041;
	private final int itemLngTag = 1042;
	private final int itemScoreTag = 1043;

	/**
	 * Tags are not in field order. As parseResponse shows, itemUrlTag feeds lastActive,
	 * itemScoreTag feeds address, itemExtraTag feeds idolCount and itemTagTag feeds tag.
	 */
	private final int itemUrlTag = 1040;
	private final int itemFlagTag = 1044;
	private final int itemStatusTag = 1045;
	private final int itemExtraTag = 1280;

	private final int itemTagTag = 1046;

	private String userName;
	private int pageIndex;
	private int pageSize;
	private int itemType;
	private int itemFlag;

	public TimeAxisListRequest(String userName, int pageIndex, int pageSize,
			int itemType, int itemFlag, int responseWhat,
			ResponseListener listener) {
		super(responseWhat, listener);
		this.userName = userName;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.itemType = itemType;
		this.itemFlag = itemFlag;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/TimeAxis/t_getlist.aspx", "?", RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();

		// Fields are written in tag order 1 to 5, followed by the account id and password under
		// KEY_USER_ID and KEY_PASSWORD. These are read from the current account when buildParams
		// runs, not when the request is constructed.
		writer.put(this.keyName, this.userName);
		writer.put(this.keyPageIndex, this.pageIndex);
		writer.put(this.keyPageSize, this.pageSize);
		writer.put(this.keyType, this.itemType);
		writer.put(this.keyFlag, this.itemFlag);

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
				ArrayList<UserProfile> loginUserList = new ArrayList<UserProfile>();

				byte[] blockRaw = reader.getBytes(this.blockListTag);
				if (blockRaw != null && blockRaw.length > 0) {
					ByteBuffer blockBuf = ByteBuffer.allocate(blockRaw.length);
					blockBuf.put(blockRaw);

					PacketReader blockReader = new PacketReader();
					blockReader.load(blockBuf, this.responseCharset);

					// All thirteen lists are parallel by index. The loop runs over itemIdList, so
					// every other list needs at least that many entries or get(i) throws
					// IndexOutOfBoundsException.
					ArrayList<FieldRef> itemIdList = blockReader
							.findEntries(this.itemIdTag);
					ArrayList<FieldRef> titleList = blockReader
							.findEntries(this.itemTitleTag);

					ArrayList<FieldRef> countList = blockReader
							.findEntries(this.itemCountTag);
					ArrayList<FieldRef> coverList = blockReader
							.findEntries(this.itemCoverTag);
					ArrayList<FieldRef> typeList = blockReader
							.findEntries(this.itemTypeTag);
					ArrayList<FieldRef> dateList = blockReader
							.findEntries(this.itemDateTag);

					ArrayList<FieldRef> latList = blockReader
							.findEntries(this.itemLatTag);
					ArrayList<FieldRef> lngList = blockReader
							.findEntries(this.itemLngTag);
					ArrayList<FieldRef> scoreList = blockReader
							.findEntries(this.itemScoreTag);
					ArrayList<FieldRef> urlList = blockReader
							.findEntries(this.itemUrlTag);

					ArrayList<FieldRef> followCountList = blockReader
							.findEntries(this.itemFlagTag);
					ArrayList<FieldRef> fansCountList = blockReader
							.findEntries(this.itemStatusTag);
					ArrayList<FieldRef> tagList = blockReader
							.findEntries(this.itemExtraTag);

					ArrayList<FieldRef> tagValueList = blockReader
							.findEntries(this.itemTagTag);

					for (int i = 0; i < itemIdList.size(); i++) {
						UserProfile loginUser = new UserProfile();

						loginUser.rank = blockReader.readInt(itemIdList.get(i));
						loginUser.name = blockReader.readString(titleList
								.get(i));
						loginUser.avatarUrl = blockReader.readString(coverList
								.get(i));
						loginUser.city = blockReader.readString(typeList
								.get(i));
						loginUser.gender = blockReader.readInt(countList
								.get(i));
						// The text under itemDateTag passes through ContentUtils.convert before it
						// becomes signature.
						loginUser.signature = ContentUtils.convert(blockReader
								.readString(dateList.get(i)));

						loginUser.lastActive = DateUtils.parse(
								blockReader.readString(urlList.get(i)),
								"yyyy-MM-dd HH:mm:ss");

						// One try covers both coordinates. If latitude fails to parse, longitude
						// is not attempted and both keep their defaults; if only longitude fails,
						// latitude keeps its value.
						try {
							loginUser.latitude = Double.valueOf(blockReader
									.readString(latList.get(i)));
							loginUser.longitude = Double.valueOf(blockReader
									.readString(lngList.get(i)));
						} catch (Exception e) {
						}

						loginUser.address = blockReader.readString(scoreList
								.get(i));
						loginUser.followCount = blockReader
								.readInt(followCountList.get(i));
						loginUser.fansCount = blockReader
								.readInt(fansCountList.get(i));

						loginUser.tag = blockReader.readString(tagValueList
								.get(i));
						loginUser.idolCount = blockReader.readInt(tagList
								.get(i));
						// isFollowed is not read from the reply; every profile copies the
						// requested itemFlag.
						loginUser.isFollowed = this.itemFlag;
						loginUser.userType = 0;

						loginUserList.add(loginUser);
					}
				}

				// Sorting and saving are skipped for an empty list, so an empty page never reaches
				// TimelineStore.
				if (loginUserList.size() > 0) {
					Collections.sort(loginUserList, new RankDescComparator());

					// 将用户信息持久化
					if (App.getInstance().getCurrentAccount().getUserId()
							.equals(this.userName)) {
						if (this.itemFlag == 5) {
							new TimelineStore().save(
									"t_p", loginUserList);
						} else if (this.itemFlag == 2) {
							new TimelineStore().save("t_p_voice",
									loginUserList);
						}
					}
				}

				this.resultBundle.putSerializable("result_obj",
						loginUserList);
			}
		}
	}

}
