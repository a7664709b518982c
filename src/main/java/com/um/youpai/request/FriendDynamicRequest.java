/*
 * Requests one page of a user's friend activity and turns it into a list of UserProfile objects,
 * each with a sorted list of GroundItem entries. buildParams writes the user name, page index,
 * page size, filter type and flag, plus the current account's id and token. parseResponse reads
 * the status header, then unpacks a nested block at tag 16 whose sub-packets are decoded by fresh
 * PacketReader instances. Items are matched by position across three parallel entry lists, and the
 * final list is sorted with RankDescComparator before being stored under "result_obj".
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.model.GroundComparator;
import com.um.youpai.model.GroundItem;
import com.um.youpai.model.RankDescComparator;
import com.um.youpai.model.UserProfile;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class FriendDynamicRequest extends BaseRequest {

	private final int keyName = 1;
	private final int keyPageIndex = 2;
	private final int keyPageSize = 3;
	private final int keyType = 4;
	private final int keyFlag = 5;

	/**
	 * Tags are nested by level. blockListTag marks the whole list in the top-level reply, 256, 512
	 * and 768 mark per-item sub-packets inside it, and the remaining tags are read only inside
	 * those sub-packets.
	 */
	private final int blockListTag = 16;

	private final int photoListTag = 256;
	private final int photoTitleTag = 257;
	private final int photoDateTag = 258;
	private final int photoSizeTag = 259;

	private final int itemIdTag = 512;
	private final int itemUrlTag = 513;
	private final int itemTypeTag = 514;
	private final int itemTitleTag = 515;
	private final int itemSubtitleTag = 516;
	private final int itemCountTag = 517;
	private final int itemDateTag = 518;
	private final int itemDateTextTag = 519;
	private final int itemLatTag = 520;
	private final int itemLngTag = 521;

	private final int itemTagTag = 528;
	private final int itemFlagTag = 529;
	private final int itemStatusTag = 530;

	private final int itemExtraTag = 1280;

	private final int commentListTag = 768;
	private final int commentIdTag = 769;
	private final int commentTextTag = 770;
	private final int commentDateTag = 771;
	private final int commentUserTag = 772;
	private final int commentLikeTag = 773;
	private final int commentTagTag = 774;

	private String userName;
	private int pageIndex;
	private int pageSize;
	private int filterType;
	private int filterFlag;

	public FriendDynamicRequest(String userName, int pageIndex, int pageSize,
			int filterType, int filterFlag, int responseWhat,
			ResponseListener listener) {
		super(responseWhat, listener);
		this.userName = userName;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
		this.filterType = filterType;
		this.filterFlag = filterFlag;
	}

	@Override
	public String buildUrl() throws MalformedURLException {

		URL url = new URL("http", ServerConfig.host,
				ServerConfig.port, StringUtils.join(new CharSequence[] {
						AppConfig.useYoupaiPath ? "/youpai" : "",
						"/TimeAxis/friendDynamicInfo.aspx", "?",
						RequestSigner.sign() }));

		return url.toString();
	}

	/**
	 * 请求参数输出流
	 */
	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();

		writer.put(this.keyName, this.userName);
		writer.put(this.keyPageIndex, this.pageIndex);
		writer.put(this.keyPageSize, this.pageSize);
		writer.put(this.keyType, this.filterType);
		writer.put(this.keyFlag, this.filterFlag);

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

			// The "result_code" and "result_msg" entries are written before the status is checked,
			// so they are present on failures too.
			this.resultBundle.putInt("result_code", this.resultStatus);
			this.resultBundle.putString("result_msg", this.resultMsg);

			// On status 0, "result_obj" is still set to an empty list when the block is absent or
			// empty.
			if (this.resultStatus == 0) {
				ArrayList<UserProfile> loginUserList = new ArrayList<UserProfile>();

				byte[] blockRaw = reader.getBytes(this.blockListTag);
				if (blockRaw != null && blockRaw.length > 0) {
					// The raw block is copied into its own buffer so that a separate reader can
					// parse it. After put, the position sits at the end of the data, and the
					// buffer is handed to load as is.
					ByteBuffer blockBuf = ByteBuffer.allocate(blockRaw.length);
					blockBuf.put(blockRaw);

					PacketReader blockReader = new PacketReader();
					blockReader.load(blockBuf, this.responseCharset);

					// Three entry lists run in parallel: entry i of each belongs to item i. The
					// loop is bounded by itemIdList only, so titleList and subtitleList must have
					// at least as many entries or get(i) throws IndexOutOfBoundsException. With 3
					// entries under tag 256 but 2 under 512, the third pass fails.
					ArrayList<FieldRef> itemIdList = blockReader
							.findEntries(this.photoListTag);
					ArrayList<FieldRef> titleList = blockReader
							.findEntries(this.itemIdTag);
					ArrayList<FieldRef> subtitleList = blockReader
							.findEntries(this.commentListTag);

					for (int i = 0; i < itemIdList.size(); i++) {
						UserProfile loginUser = new UserProfile();

						// 设置信息
						byte[] bgRaw = blockReader.readBytes(itemIdList.get(i));
						// Each sub-packet is optional. A null or empty one leaves the matching
						// profile fields at their defaults, and the item is still added.
						if (bgRaw != null && bgRaw.length > 0) {
							ByteBuffer bgBuf = ByteBuffer.allocate(bgRaw.length);
							bgBuf.put(bgRaw);

							PacketReader bgReader = new PacketReader();
							bgReader.load(bgBuf, this.responseCharset);

							loginUser.settings.token = bgReader
									.getString(this.photoTitleTag);
							loginUser.settings.pushId = bgReader
									.getString(this.photoDateTag);
							loginUser.settings.deviceId = bgReader
									.getString(this.photoSizeTag);
						}

						// 原始数据
						byte[] dataRaw = blockReader
								.readBytes(titleList.get(i));
						if (dataRaw != null && dataRaw.length > 0) {
							ByteBuffer dataBuf = ByteBuffer
									.allocate(dataRaw.length);
							dataBuf.put(dataRaw);

							PacketReader dataReader = new PacketReader();
							dataReader.load(dataBuf, this.responseCharset);

							// Most fields are filled by position rather than by tag name:
							// itemUrlTag feeds rank, itemTypeTag feeds name, and so on.
							loginUser.rank = dataReader
									.getIntValue(this.itemUrlTag);
							loginUser.name = dataReader
									.getString(this.itemTypeTag);
							loginUser.avatarUrl = dataReader
									.getString(this.itemTitleTag);
							loginUser.city = dataReader
									.getString(this.itemSubtitleTag);
							loginUser.gender = dataReader
									.getIntValue(this.itemCountTag);
							loginUser.signature = dataReader
									.getString(this.itemDateTag);
							loginUser.lastActive = DateUtils.parse(
									dataReader.getString(this.itemDateTextTag),
									"yyyy-MM-dd HH:mm:ss");

							try {
								loginUser.latitude = Double.valueOf(dataReader
										.getString(this.itemLatTag));
								loginUser.longitude = Double.valueOf(dataReader
										.getString(this.itemLngTag));
							} catch (Exception e) {
							}

							loginUser.address = dataReader
									.getString(this.itemTagTag);
							loginUser.followCount = dataReader
									.getIntValue(this.itemFlagTag);
							loginUser.fansCount = dataReader
									.getIntValue(this.itemStatusTag);
							loginUser.idolCount = dataReader
									.getIntValue(this.itemExtraTag);

							// userType is set to 0 only when this data sub-packet is present.
							loginUser.userType = 0;
						}

						// 评论列表
						byte[] commentRaw = blockReader.readBytes(subtitleList
								.get(i));
						if (commentRaw != null && commentRaw.length > 0) {
							ByteBuffer commentBuf = ByteBuffer
									.allocate(commentRaw.length);
							commentBuf.put(commentRaw);

							PacketReader commentReader = new PacketReader();
							commentReader.load(commentBuf, this.responseCharset);

							// Comment fields arrive as six parallel entry lists. idList drives the
							// loop, and the other five must be at least as long.
							ArrayList<FieldRef> idList = commentReader
									.findEntries(this.commentIdTag);
							ArrayList<FieldRef> textList = commentReader
									.findEntries(this.commentTextTag);
							ArrayList<FieldRef> dateList = commentReader
									.findEntries(this.commentDateTag);
							ArrayList<FieldRef> userNameList = commentReader
									.findEntries(this.commentUserTag);
							ArrayList<FieldRef> userAvatarList = commentReader
									.findEntries(this.commentLikeTag);
							ArrayList<FieldRef> userTagList = commentReader
									.findEntries(this.commentTagTag);

							for (int c = 0; c < idList.size(); c++) {
								GroundItem groundItem = new GroundItem();

								// The int under commentIdTag goes into type. The values under
								// commentUserTag, commentLikeTag and commentTagTag land in
								// lastMessage, avatar and chatId.
								groundItem.type = commentReader.readInt(idList
										.get(c));
								groundItem.title = commentReader
										.readString(textList.get(c));
								groundItem.timestamp = DateUtils.parse(
										commentReader.readString(dateList
												.get(c)),
										"yyyy-MM-dd HH:mm:ss");
								groundItem.lastMessage = commentReader
										.readString(userNameList.get(c));
								groundItem.avatar = commentReader
										.readString(userAvatarList.get(c));
								groundItem.chatId = commentReader
										.readString(userTagList.get(c));

								loginUser.photos.add(groundItem);
							}

							// Each profile's items are sorted with GroundComparator after all of
							// them have been collected, so their order is the comparator's, not
							// the reply's.
							if (loginUser.photos.size() > 0) {
								Collections.sort(loginUser.photos,
										new GroundComparator());
							}
						}

						loginUserList.add(loginUser);
					}
				}

				if (loginUserList.size() > 0) {
					// The whole list is reordered with RankDescComparator only after every item is
					// built. rank comes from itemUrlTag in the data sub-packet, or stays at its
					// default when that sub-packet is missing.
					Collections.sort(loginUserList, new RankDescComparator());
				}

				this.resultBundle.putSerializable("result_obj",
						loginUserList);
			}
		}
	}

}
