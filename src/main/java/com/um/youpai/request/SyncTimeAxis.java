/*
 * Syncs one time-axis entry and applies the server's audit verdicts. It POSTs the axis id and
 * value with the current account's credentials. On success it unpacks a nested packet of parallel
 * tagged lists and sorts each item into passed, failed-picture or failed-text ids. Passed and
 * failed picture ids update the timeline store and remove cached files. Failed text ids are
 * remembered in a per-user on-disk cache, and a failure message is built from item summaries. The
 * AuditResult is returned under "result_obj".
 */
package com.um.youpai.request;

import com.um.youpai.App;
import com.um.youpaisa.R;

import com.um.util.AppConfig;
import com.um.common.CodecUtils;
import com.um.util.Constants;
import com.um.common.Md5Util;
import com.um.common.ObjectCache;
import com.um.util.StringUtils;
import com.um.youpai.data.TimelineStore;
import com.um.youpai.net.FieldRef;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class SyncTimeAxis extends BaseRequest {
	private final int TAG_CODE = 1;
	private final int TAG_VALUE = 2;
	private final int TAG_MAX_BYTES = 256;

	private final int TAG_AUDIT_LIST = 4097;
	private final int TAG_AUDIT_TEXT = 4103;
	private final int TAG_PIC_LIST = 4098;
	private final int TAG_TEXT_LIST = 4099;
	private final int TAG_VOICE_LIST = 4100;
	private final int TAG_FLAG_LIST = 4101;
	private final int TAG_ID_LIST = 4102;
	private final int TAG_SUMMARY_LIST = 4104;

	private String timeAxisId;
	private String timeAxisValue;
	private int mediaKind;

	public SyncTimeAxis(String timeAxisId, String timeAxisValue, int mediaKind, int mRequestId,
			ResponseListener mListener) {
		super(mRequestId, mListener);

		this.timeAxisId = timeAxisId;
		this.timeAxisValue = timeAxisValue;
		this.mediaKind = mediaKind;
	}

	@Override
	public String buildUrl() throws MalformedURLException {
		URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "", "/TimeAxis/t_syn.aspx", "?",
				RequestSigner.sign()));

		return url.toString();
	}

	@Override
	protected void buildParams() {
		PacketWriter writer = new PacketWriter();
		writer.put(TAG_CODE, timeAxisId);
		writer.put(TAG_VALUE, timeAxisValue);
		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());

		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, responseCharset);

			// In the response, tag 1 carries the code, tag 2 the status and tag 3 the message.
			// Status 0 means success.
			resultCode = reader.getIntValue(TAG_CODE);
			resultStatus = reader.getIntValue(TAG_VALUE);
			resultMsg = reader.getString(3);

			if (resultStatus == 0) {
				AuditResult rs = new AuditResult(this);

				StringBuilder pic_ids = new StringBuilder();
				StringBuilder text_ids = new StringBuilder();

				ObjectCache cache = new ObjectCache();
				// The cache name includes the user id, so ids recorded for one account never
				// suppress reports for another.
				String name = new StringBuilder(String.valueOf(Constants.appDataDir)).append("/").append("audit_failed_text_").append(App.getInstance().getCurrentAccount().getUserId()).toString();
				ArrayList<Integer> auditFailedId = (ArrayList<Integer>) cache.get(name);
				if (auditFailedId == null) {
					auditFailedId = new ArrayList<Integer>();
				}

				ArrayList<AuditItem> textAuditList = new ArrayList<AuditItem>();

				// The audit lists arrive as one byte block under tag 256, which is copied into its
				// own buffer and read with a second reader.
				byte[] auditBytes = reader.getBytes(TAG_MAX_BYTES);
				if (auditBytes != null && auditBytes.length > 0) {
					ByteBuffer auditBuffer = ByteBuffer.allocate(auditBytes.length);
					auditBuffer.put(auditBytes);

					PacketReader auditReader = new PacketReader();
					auditReader.load(auditBuffer, responseCharset);

					ArrayList<FieldRef> auditListRef = auditReader.findEntries(TAG_AUDIT_LIST);
					ArrayList<FieldRef> picListRef = auditReader.findEntries(TAG_PIC_LIST);
					ArrayList<FieldRef> textListRef = auditReader.findEntries(TAG_TEXT_LIST);
					ArrayList<FieldRef> voiceListRef = auditReader.findEntries(TAG_VOICE_LIST);
					ArrayList<FieldRef> flagListRef = auditReader.findEntries(TAG_FLAG_LIST);
					ArrayList<FieldRef> idListRef = auditReader.findEntries(TAG_ID_LIST);
					ArrayList<FieldRef> auditTextListRef = auditReader.findEntries(TAG_AUDIT_TEXT);
					ArrayList<FieldRef> textSummaryListRef = auditReader.findEntries(TAG_SUMMARY_LIST);
					// The lists are parallel: entry i of each one describes the same item. Every
					// list therefore needs at least as many entries as auditListRef, or get(i)
					// throws IndexOutOfBoundsException.
					for (int i = 0; i < auditListRef.size(); i++) {
						AuditItem item = new AuditItem(this);
						item.id = auditReader.readInt(auditListRef.get(i));
						item.picPath = auditReader.readString(picListRef.get(i));
						item.width = auditReader.readInt(textListRef.get(i));
						item.height = auditReader.readInt(voiceListRef.get(i));
						item.duration = auditReader.readInt(flagListRef.get(i));
						item.sourceId = auditReader.readString(idListRef.get(i));
						item.type = auditReader.readInt(auditTextListRef.get(i));
						item.summary = auditReader.readString(textSummaryListRef.get(i));

						// Type 1 counts as passed and type 2 as a failed picture. Type 3 is a
						// failed text, reported only if its id is not already cached. Type 3 and
						// any other type also go to textAuditList.
						if (item.type == 1) {
							rs.passedIds.add(item.id);
						} else if (item.type == 2) {
							rs.failedPicIds.add(item.id);
							// Each summary is added with a trailing comma, so summaries a and b
							// give "a,b,".
							pic_ids.append(new StringBuilder(String.valueOf(item.summary)).append(",").toString());
						} else if (item.type == 3) {
							textAuditList.add(item);
							if (!auditFailedId.contains(item.id)) {
								rs.failedTextIds.add(item.id);
								text_ids.append(new StringBuilder(String.valueOf(item.summary)).append(",").toString());
							}
						} else {
							textAuditList.add(item);
						}
					}
				}

				String key;
				// mediaKind 1 selects the picture key; every other value selects the voice key.
				if (mediaKind == 1) {
					key = "t_p";
				} else {
					key = "t_p_voice";
				}

				TimelineStore store = new TimelineStore();
				if (rs.passedIds.size() > 0) {
					String ids = CodecUtils.joinIds(rs.passedIds);
					store.save(key, ids);
					ArrayList<String> paths = store.load(key, ids);
					for (String path : paths) {
						// The media cache names files by the MD5 of the encoded path, and the
						// thumbnail cache by the MD5 of the raw path. Both copies are deleted so
						// they reload.
						int edge = CodecUtils.mediaEdge();
						String mediaPath = CodecUtils.encode(path, edge);

						Constants.deleteFile(new StringBuilder(String.valueOf(Constants.mediaCacheDir)).append(Md5Util.md5(mediaPath)).toString());
						Constants.deleteFile(new StringBuilder(String.valueOf(Constants.thumbCacheDir)).append(Md5Util.md5(path)).toString());
					}
				}

				if (rs.failedPicIds.size() > 0) {
					String ids = CodecUtils.joinIds(rs.failedPicIds);
					// The key can only be one of these two values. Under the picture key, failed
					// ids are saved and their caches cleared just like passed ids. Under the voice
					// key they are stored with saveList instead.
					if (key.equals("t_p")) {
						store.save(key, ids);
						ArrayList<String> paths = store.load(key, ids);
						for (String path : paths) {
							int edge = CodecUtils.mediaEdge();
							String mediaPath = CodecUtils.encode(path, edge);

							Constants.deleteFile(new StringBuilder(String.valueOf(Constants.mediaCacheDir)).append(Md5Util.md5(mediaPath)).toString());
							Constants.deleteFile(new StringBuilder(String.valueOf(Constants.thumbCacheDir)).append(Md5Util.md5(path)).toString());
						}
					} else if (key.equals("t_p_voice")) {
						store.saveList(key, ids);
					}
				}

				if (rs.failedTextIds.size() > 0) {
					// The cache is written back so later syncs leave these ids out of
					// failedTextIds and text_ids.
					auditFailedId.addAll(rs.failedTextIds);
					cache.put(name, auditFailedId);
				}

				if (pic_ids.length() > 0) {
					// Removes the trailing comma, so "a,b," becomes "a,b".
					pic_ids.deleteCharAt(pic_ids.length() - 1);
				}
				if (text_ids.length() > 0) {
					text_ids.deleteCharAt(text_ids.length() - 1);
				}
				// If both kinds failed, the two formatted messages are joined with a comma.
				// Otherwise the one present is used, and failMessage stays unset when neither list
				// has text.
				if (pic_ids.length() > 0 && text_ids.length() > 0) {
					rs.failMessage = new StringBuilder(String.valueOf(String.format(App.getInstance().getString(R.string.t_audit_failed_pic), pic_ids.toString()))).append(",")
							.append(String.format(App.getInstance().getString(R.string.t_audit_failed_text), text_ids.toString())).toString();
				} else if (pic_ids.length() > 0) {
					rs.failMessage = String.format(App.getInstance().getString(R.string.t_audit_failed_pic), pic_ids.toString());
				} else if (text_ids.length() > 0) {
					rs.failMessage = String.format(App.getInstance().getString(R.string.t_audit_failed_text), text_ids.toString());
				}

				if (textAuditList.size() > 0) {
					store.saveList(key, textAuditList);
				}

				resultBundle.putSerializable("result_obj", rs);
			}

			// Status and message are put in every case; the result object is put only on status 0.
			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);
		}
	}
}
