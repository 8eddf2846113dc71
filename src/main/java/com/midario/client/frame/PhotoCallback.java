/*
 * Receives the camera bitmap that BaseActivity.onActivityResult delivers after takePhoto.
 */
package com.midario.client.frame;

import android.graphics.Bitmap;

/**
 * 拍照结果的接收者（BaseActivity.takePhoto）
 */
public interface PhotoCallback {

	void setPhoto(Bitmap photo);
}
