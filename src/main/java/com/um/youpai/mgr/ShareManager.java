package com.um.youpai.mgr;

import android.os.Bundle;

import com.open.share.SnsPlatformManager;
import com.open.share.task.TaskManager;
import com.um.util.ImageDecoder;
import com.um.util.StringUtils;
import com.um.youpai.App;
import com.um.youpai.model.UserProfile;
import com.um.youpai.net.IdGenerator;
import com.um.youpai.net.NetworkManager;
import com.um.youpai.request.UpdateSns;
import com.um.youpai.request.UploadTimeAxis;

import java.io.File;
import java.util.ArrayList;

/**
 * Sends what the share screen composed (bundle_key_text, bundle_key_imgpath, bundle_key_latitude,
 * bundle_key_longitude, bundle_key_location) to the chosen targets: one platform task for each of
 * 1, 2, 3 and 5, and the app's own time axis for 7.
 */
public class ShareManager {
	private static final ShareManager instance = new ShareManager();

	public static ShareManager getInstance() {
		return instance;
	}

	/** A picked photo. */
	public void share(ArrayList targets, Bundle bundle) {
		for (Object target : targets) {
			int type = (Integer) target;
			if (type == 7) {
				publish(bundle);
			} else {
				TaskManager.getInstance().addTask(SnsPlatformManager.getInstance().createShareTask(type, bundle, null));
			}
		}
	}

	/** An item already on the time axis (extraTBean): the server keeps where it was shared. */
	public void shareTBean(ArrayList targets, Bundle bundle) {
		StringBuilder sns = new StringBuilder();
		for (Object target : targets) {
			TaskManager.getInstance().addTask(SnsPlatformManager.getInstance().createShareTask((Integer) target, bundle, null));
			sns.append(sns.length() > 0 ? "," : "").append(target);
		}
		UserProfile item = (UserProfile) bundle.getSerializable("extraTBean");
		NetworkManager.getInstance().send(new UpdateSns(item.rank, sns.toString(), IdGenerator.nextId(), null));
	}

	private void publish(Bundle bundle) {
		// UploadTimeAxis deletes the local file it is given, so it gets a copy of its own.
		String path = ImageDecoder.scaleImage(bundle.getString("bundle_key_imgpath"), Long.MAX_VALUE, App.maxWidth, App.maxHeight);
		File file = new File(path);
		NetworkManager.getInstance().send(new UploadTimeAxis(file.getName(), path, "jpg", StringUtils.join(String.valueOf(file.length()), file.getName()), path,
				bundle.getString("bundle_key_text"), "", (int) file.length(), bundle.getString("bundle_key_latitude"),
				bundle.getString("bundle_key_longitude"), bundle.getString("bundle_key_location"), 5, IdGenerator.nextId(), null));
	}
}
