/*
 * When no photo is held yet, a click opens the camera; otherwise it shows the photo options dialog
 * for that control.
 */
package com.unionpay.kalefu.ui;

import android.view.View;

/** 照相*/
final class PhotoClickListener implements View.OnClickListener {

	final LimitDoPhoto photo;

	PhotoClickListener(LimitDoPhoto photo) {
		this.photo = photo; // 控件类
	}
	// 照相
	@Override
	public final void onClick(View view) {

		//如果没有图像，那么就打开相机
		if (photo.photo == null) {
			photo.takePhoto();
		}
		//否则就跳出菜单
		else {
			LimitDoPhoto.showPhotoOptionsDialog(photo);
		}
	}
}
