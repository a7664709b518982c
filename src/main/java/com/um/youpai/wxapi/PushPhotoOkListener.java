/*
 * Applies a pushed photo to a contact when OK is tapped. It reads the thumbnail file's bytes and
 * passes them with picUrl to setContactPhoto. If that fails, it inserts a contact built from
 * picUrl and retries once. A toast reports the outcome and the dialog closes in every case.
 */
package com.um.youpai.wxapi;

import android.view.View;

import com.um.util.Constants;
import com.um.widget.CommonDialog;
import com.um.youpai.request.HeadPicItem;
import com.um.youpai.ui.ContactListActivity;
import com.um.youpaisa.R;

class PushPhotoOkListener implements View.OnClickListener {
	final PushPhotoDialogListener owner;

	PushPhotoOkListener(PushPhotoDialogListener pushPhotoDialogListener, HeadPicItem item, CommonDialog aDialog) {
		owner = pushPhotoDialogListener;
		pushPhoto = item;
		dialog = aDialog;
	}

	private final HeadPicItem pushPhoto;
	private final CommonDialog dialog;

	@Override
	public void onClick(View v) {
		byte[] bytes = Constants.readBytes(pushPhoto.thumbUrl);
		boolean isSet = ContactListActivity.setContactPhoto(owner.activity.getContentResolver(), bytes,
				pushPhoto.picUrl);
		if (!isSet) {
			// The insert runs only after the first attempt fails, and only the retry's result
			// chooses between the success and failure toast.
			ContactListActivity.insertContact(owner.activity.getContentResolver(), pushPhoto.picUrl, pushPhoto.picUrl, null);
			isSet = ContactListActivity.setContactPhoto(owner.activity.getContentResolver(), bytes,
					pushPhoto.picUrl);
			if (isSet) {
				owner.activity.showToast(owner.activity.getString(R.string.pushphoto_setimage_success), true);
			} else {
				owner.activity.showToast(owner.activity.getString(R.string.pushphoto_setimage_fail), true);
			}
		} else {
			owner.activity.showToast(owner.activity.getString(R.string.pushphoto_setimage_success), true);
		}
		dialog.dismiss();
	}
}
