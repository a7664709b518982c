/*
 * Fills the pushed-photo dialog from one HeadPicItem and wires its two buttons. setupDialog shows
 * the thumbnail and remark, then attaches the OK handler, which writes the picture into a contact,
 * and the cancel handler, which only dismisses. Both handlers receive the same dialog so either
 * one can close it.
 */
package com.um.youpai.wxapi;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.um.widget.CommonDialog;
import com.um.widget.DialogListener;
import com.um.youpai.request.HeadPicItem;
import com.um.youpaisa.R;

import java.io.File;

class PushPhotoDialogListener implements DialogListener {
	final WXEntryActivity activity;

	PushPhotoDialogListener(WXEntryActivity activity, CommonDialog aDialog, HeadPicItem item) {
		this.activity = activity;
		dialog = aDialog;
		pushPhoto = item;
	}

	private final CommonDialog dialog;
	private final HeadPicItem pushPhoto;

	@Override
	public void setupDialog(Bundle params) {
		ImageView thumb = (ImageView) dialog.findViewById(R.id.pushphoto_dialog_imageview);
		// thumbUrl is treated as a local file path, not a URL, and is wrapped in a file Uri for
		// the ImageView.
		thumb.setImageURI(Uri.fromFile(new File(pushPhoto.thumbUrl)));
		TextView remark = (TextView) dialog.findViewById(R.id.pushphoto_dialog_content);
		remark.setText(pushPhoto.remark);
		Button ok = (Button) dialog.findViewById(R.id.pushphoto_dialog_ok);
		ok.setOnClickListener(new PushPhotoOkListener(this, pushPhoto, dialog));
		Button cancel = (Button) dialog.findViewById(R.id.pushphoto_dialog_cancel);
		cancel.setOnClickListener(new PushPhotoCancelListener(this, dialog));
	}

	@Override
	public void onDialogClick(View v) {
	}
}
