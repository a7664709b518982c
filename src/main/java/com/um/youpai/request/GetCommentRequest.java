/*
 * Loads one page of ground comments for a topic, with the replies to each comment. buildParams
 * sends the topic id, page, page size and a last id. parseResponse decodes three levels: the top
 * packet, then a comment block under key 4 holding parallel per-comment lists, then one reply
 * block per comment holding parallel per-reply lists. Comments become GroundItem objects carrying
 * their ReplyItem messages, are sorted with GroundComparator and are returned as result_obj.
 */
package com.um.youpai.request;

import com.um.util.AppConfig;
import com.um.util.DateUtils;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.model.GroundComparator;
import com.um.youpai.model.GroundItem;
import com.um.youpai.model.ReplyItem;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;

public class GetCommentRequest extends BaseRequest {
	
	private final int keyTargetId = 1;
	private final int keyPageIndex = 2;
	private final int keyPageSize = 3;
	/**
	 * Key 4 both sends lastId in the request and locates the comment block in the response.
	 */
	private final int keyCommentList = 4;

	private final int keyReplies = 4;

	/**
	 * Keys 65 to 71 address fields inside the comment block, and 5233 to 5238 address fields
	 * inside each reply block.
	 */
	private final int keyAuthorId = 65;
	private final int keyContent = 66;
	private final int keyTime = 67;
	private final int keyLikeCount = 68;
	private final int keyReplyCount = 69;
	private final int keyReplyList = 70;
	
	private final int keyReplyTime = 71;
	private final int keyReplyAuthor = 5233;
	private final int keyReplyContent = 5234;
	private final int keyReplyLike = 5235;
	private final int keyReplyFlag = 5236;
	private final int keyReplyTarget = 5237;
	private final int keyReplyVersion = 5238;
	
	private int targetId;

	/**
	 * The initial 20 is always replaced by the constructor's page argument.
	 */
	private int pageIndex = 20;

	private int pageSize;

	private int lastId;

	/**
	 * topicId becomes the target sent under key 1; page and count go under keys 2 and 3.
	 */
	public GetCommentRequest(int topicId, int page, int count, int lastId, int requestType, ResponseListener responseListener) {
		super(requestType, responseListener);
		
		targetId  = topicId;
		pageIndex = page;
		pageSize = count;
		this.lastId = lastId;
	}

	@Override
	public String buildUrl() throws MalformedURLException
	{
		return new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(new CharSequence[] { AppConfig.useYoupaiPath ? "/youpai" : "", "/ground/getcomment.aspx", "?", RequestSigner.sign() })).toString();
	}

	@Override
	protected void buildParams()
	{
		PacketWriter writer = new PacketWriter();
		writer.put(keyTargetId, targetId);
		writer.put(keyPageIndex, pageIndex);
		writer.put(keyPageSize, pageSize);
		writer.put(keyCommentList, lastId);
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
			ArrayList<GroundItem> subitems = new ArrayList<GroundItem>();
			
			{
				// Each nested block is copied into a fresh ByteBuffer and loaded into its own
				// PacketReader, so findEntries there sees only that block's fields.
				byte[] buf = reader.getBytes(keyCommentList);
				if (buf != null && buf.length > 0) {
					ByteBuffer data1 = ByteBuffer.allocate(buf.length);
					data1.put(buf);
					PacketReader reader1 = new PacketReader();
					reader1.load(data1, responseCharset);
					
					ArrayList<FieldRef> authors = reader1.findEntries(keyAuthorId);
					ArrayList<FieldRef> contents = reader1.findEntries(keyContent);
					ArrayList<FieldRef> items = reader1.findEntries(keyTime);
					ArrayList<FieldRef> likes = reader1.findEntries(keyLikeCount);
					ArrayList<FieldRef> replies = reader1.findEntries(keyReplyCount);
					ArrayList<FieldRef> replyList = reader1.findEntries(keyReplyList);
					// Comment i is built from the i-th entry of every list, so each list must hold
					// as many entries as authors or get(i) throws.
					for (int i = 0; i < authors.size(); i++) {
						GroundItem item = new GroundItem();
						item.type = reader1.readInt(authors.get(i));
						item.title = reader1.readString(contents.get(i));
						item.timestamp = DateUtils.parse(reader1.readString(items.get(i)), "yyyy-MM-dd HH:mm:ss");
						item.lastMessage = reader1.readString(likes.get(i));
						item.avatar = reader1.readString(replies.get(i));
						item.chatId = reader1.readString(replyList.get(i));
						
						{
							// Key 71 holds one reply block per comment, and entry i belongs to
							// comment i; a null or zero-length block adds no replies.
							byte[] buf2 = reader1.readBytes((FieldRef) reader1.findEntries(keyReplyTime).get(i));
							if (buf2 != null && buf2.length > 0) {
								ByteBuffer data2 = ByteBuffer.allocate(buf2.length);
								data2.put(buf2);
								PacketReader reader2 = new PacketReader();
								reader2.load(data2, responseCharset);
								
								ArrayList<FieldRef> reAuthors = reader2.findEntries(keyReplyAuthor);
								ArrayList<FieldRef> reContents = reader2.findEntries(keyReplyContent);
								ArrayList<FieldRef> reTime = reader2.findEntries(keyReplyLike);
								ArrayList<FieldRef> reFlag = reader2.findEntries(keyReplyFlag);
								ArrayList<FieldRef> reTarget = reader2.findEntries(keyReplyTarget);
								ArrayList<FieldRef> reVersion = reader2.findEntries(keyReplyVersion);
								// Replies follow the same parallel-list rule, indexed by j over
								// reAuthors, and are appended to item.messages in block order.
								for (int j = 0; j < reAuthors.size(); j++) {
									ReplyItem si = new ReplyItem();
									si.type = reader2.readInt(reAuthors.get(j));
									si.content = reader2.readString(reContents.get(j));
									// The reply time comes from key 5235 and is parsed with the
									// same pattern as the comment times.
									si.time = DateUtils.parse(reader2.readString(reTime.get(j)), "yyyy-MM-dd HH:mm:ss");
									si.title = reader2.readString(reFlag.get(j));
									si.sender = reader2.readString(reTarget.get(j));
									si.receiver = reader2.readString(reVersion.get(j));
									
									item.messages.add(si);
								}
							}
						}
						
						subitems.add(item);
					}
				}
			}

			// Sorting happens once, after all comments and their replies are gathered; an empty
			// page is not sorted but is still returned as result_obj.
			if (subitems.size() > 0) {
				Collections.sort(subitems, new GroundComparator());
			}
			
			resultBundle.putSerializable("result_obj", subitems);
		}
	}
}
