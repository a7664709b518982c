/*
 * Uploads a time-axis item's metadata for the current account. On success it builds a UserProfile,
 * partly from the reply and partly from the values given to the constructor. It then moves local
 * files into caches named by MD5 of the returned strings and stores a scaled media copy.
 * Afterwards it always dispatches a type-2 result carrying the request id and the profile, which
 * is null on failure, through ResultDispatcher.
 */
package com.um.youpai.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.um.youpai.App;
import com.um.youpai.mgr.ResultDispatcher;

import com.um.util.AppConfig;
import com.um.common.CodecUtils;
import com.um.common.Md5Util;
import com.um.util.Constants;
import com.um.util.DateUtils;
import com.um.util.ImageDecoder;
import com.um.util.StringUtils;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.PacketReader;
import com.um.youpai.net.PacketWriter;
import com.um.youpai.net.RequestSigner;
import com.um.youpai.net.ResponseListener;
import com.um.youpai.net.ServerConfig;

import java.net.MalformedURLException;
import java.net.URL;
import java.nio.ByteBuffer;

public class UploadTimeAxis extends BaseRequest {
	private final int TAG_FILE_NAME = 1;
	private final int TAG_FILE_PATH = 2;
	private final int TAG_FILE_TYPE = 3;
	private final int TAG_FILE_SIZE = 4;
	private final int TAG_FILE_HASH = 5;
	private final int TAG_TITLE = 6;
	private final int TAG_DESCRIPTION = 7;
	private final int TAG_LATITUDE = 8;
	private final int TAG_LONGITUDE = 9;

	private final int TAG_SORT = 16;
	private final int TAG_TIME = 17;

	private final int TAG_SIZE_LOW = 4;
	private final int TAG_SIZE_HIGH = 8;
	private final int TAG_PREVIEW = 9;

	private final int TAG_COVER = 16;
	private final int TAG_THUMB = 17;
	private final int TAG_EXTRA = 18;

	private String fileName;
	private String filePath;
	private String fileType;
	private String fileHash;
	private String title;
	private String description;
	private int fileSize;
	private String latitude;
	private String longitude;
	private String thumbPath;
	private int sortOrder;
	private String localPath;

	/**
	 * mInfo is kept as description and mAudio as sortOrder; buildParams and parseResponse use
	 * those fields.
	 */
	public UploadTimeAxis(String fileName, String filePath, String fileType, String fileHash, String localPath, String title, String thumbPath, int fileSize, String latitude, String longitude,
			String mInfo, int mAudio, int mRequestId, ResponseListener mListener) {
		super(mRequestId, mListener);

		this.fileName = fileName;
		this.filePath = filePath;
		this.fileType = fileType;
		this.fileHash = fileHash;
		this.localPath = localPath;
		this.title = title;
		this.thumbPath = thumbPath;
		this.fileSize = fileSize;
		this.latitude = latitude;
		this.longitude = longitude;
		this.description = mInfo;
		this.sortOrder = mAudio;
	}
	
	@Override
	public String buildUrl() throws MalformedURLException {
		URL url = new URL("http", ServerConfig.host, ServerConfig.port, StringUtils.join(AppConfig.useYoupaiPath ? "/youpai" : "", "/TimeAxis/t_upload.aspx", "?",
				RequestSigner.sign()));
		return url.toString();
	}
	
	@Override
	protected void buildParams() {
		// The server reads each value by tag number, not by the constant's name. For example,
		// fileHash goes under tag 3 and title under tag 5, so keep each pairing as written when
		// editing.
		PacketWriter writer = new PacketWriter();
		writer.put(TAG_FILE_NAME, fileName);
		writer.put(TAG_FILE_PATH, filePath);
		writer.put(TAG_FILE_TYPE, fileHash);

		// localPath and thumbPath are sent after conversion by Constants.buildPath, not as given.
		String remotePath = Constants.buildPath(localPath);
		writer.put(TAG_FILE_SIZE, remotePath);
		writer.put(TAG_FILE_HASH, title);
		String path = Constants.buildPath(thumbPath);
		writer.put(TAG_TITLE, path);
		writer.put(TAG_DESCRIPTION, fileSize);
		writer.put(TAG_LATITUDE, latitude);
		writer.put(TAG_LONGITUDE, longitude);

		writer.put(TAG_SORT, sortOrder);
		writer.put(TAG_TIME, description);

		writer.put(KEY_USER_ID, App.getInstance().getCurrentAccount().getUserId());
		writer.put(KEY_PASSWORD, App.getInstance().getCurrentAccount().getPassword());

		requestBody = writer.build();
	}

	@Override
	protected void parseResponse() {
		UserProfile up = null;
		if (responseData != null && responseData instanceof ByteBuffer) {
			ByteBuffer buf = (ByteBuffer) responseData;
			PacketReader reader = new PacketReader();
			reader.load(buf, responseCharset);

			resultCode = reader.getIntValue(1);
			resultStatus = reader.getIntValue(2);
			resultMsg = reader.getString(3);

			resultBundle.putInt("result_code", resultStatus);
			resultBundle.putString("result_msg", resultMsg);

			if (resultStatus == 0) {
				up = new UserProfile();
				// Response tags 4, 8, 9, 16 and 17 fill the profile. Tag 17 is parsed with the
				// pattern yyyy-MM-dd HH:mm:ss, and the remaining fields come from this request's
				// own values.
				up.rank = reader.getIntValue(TAG_SIZE_LOW);
				up.avatarUrl = reader.getString(8);
				up.city = reader.getString(9);
				up.tag = reader.getString(16);

				up.lastActive = DateUtils.parse(reader.getString(17), "yyyy-MM-dd HH:mm:ss");
				up.name = filePath;
				up.gender = fileSize;
				up.address = description;
				up.isFollowed = sortOrder;
				// Double.valueOf throws on a null or non-numeric string. Longitude is parsed
				// first, so if it fails, latitude is not set either.
				try {
					up.longitude = Double.valueOf(longitude);
					up.latitude = Double.valueOf(latitude);
				} catch (Exception e) {
					e.printStackTrace();
				}

				try {
					// The local file is copied into the thumbnail cache under the MD5 of the
					// returned URL. It is then deleted unless its path starts with remotePrefix. A
					// copy scaled to the media edge is stored in the media cache under the MD5 of
					// the encoded URL.
					if (!TextUtils.isEmpty(up.avatarUrl)) {
						String path = new StringBuilder(String.valueOf(Constants.thumbCacheDir)).append(Md5Util.md5(up.avatarUrl)).toString();
						Constants.copyFile(localPath, path, true);
						if (localPath.startsWith(Constants.remotePrefix)) {
							// do nothing
						} else {
							Constants.deleteFile(localPath);
						}

						int edge = CodecUtils.mediaEdge();
						String mediaPath = CodecUtils.encode(up.avatarUrl, edge);
						String fullPath = new StringBuilder(String.valueOf(Constants.mediaCacheDir)).append(Md5Util.md5(mediaPath)).toString();
						String thumb = ImageDecoder.scaleImage(path, 80 * 1024L, edge, edge);
						Constants.copyFile(thumb, fullPath, true);
						Constants.deleteFile(thumb);
					}

					if (!TextUtils.isEmpty(up.city)) {
						String coverPath = new StringBuilder(String.valueOf(Constants.coverCacheDir)).append(Md5Util.md5(up.city)).toString();
						// The thumbnail file moves into the cover cache, named by the MD5 of the
						// tag 9 string.
						Constants.copyFile(thumbPath, coverPath, true);
						Constants.deleteFile(thumbPath);
					}
				} catch (Exception e) {
					// Any failure in the file steps is caught, so the profile is still put in the
					// bundle and dispatched.
					e.printStackTrace();
				}

				resultBundle.putSerializable("result_obj", up);
			}
		}

		// This runs on every call, even when there was no response, so dispatcher listeners always
		// hear about the upload. KEY_DATA is null unless the status was 0.
		Bundle result = new Bundle();
		result.putInt(ResultDispatcher.KEY_TYPE, 2);
		result.putInt(ResultDispatcher.KEY_CODE, getRequestId());
		result.putSerializable(ResultDispatcher.KEY_DATA, up);
		ResultDispatcher.getInstance().dispatch(result);
	}
}
