/*
 * Handles the photo options dialog. Item 0 retakes the photo. Item 1 stores the current photo as
 * JPEG bytes on the control and opens ShowFullScreenImage with them. Other indexes do nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.unionpay.kalefu.ShowFullScreenImage;

final class PhotoDialogListener implements DialogInterface.OnClickListener {
	
	final LimitDoPhoto	photo;

	PhotoDialogListener(LimitDoPhoto photo) {
		this.photo = photo;
	}

	public final void onClick(DialogInterface dialoginterface, int which) {
		switch (which) {
		default:
			break;
		// 点击了调整拍照
		case 0:
			photo.takePhoto();
			break;
		// 点击了查看大图，跳到
		case 1:
			// With no photo held, choosing item 1 does nothing.
			if (photo.photo != null) {
				// 得到照片的byte数组，传到下一个Activity
				photo.photoBytes = LimitDoPhoto.toJpegBytes(photo.photo);
				// 写明跳转路径
				Intent intent = new Intent();
				intent.setClass(photo.activity, ShowFullScreenImage.class);
				intent.putExtra(ShowFullScreenImage.EXTRA_IMAGE, photo.photoBytes);
				photo.activity.startActivity(intent);
			}
			break;
		}
	}
}
