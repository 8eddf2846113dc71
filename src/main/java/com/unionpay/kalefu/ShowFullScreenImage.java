/*
 * Decodes the JPEG bytes passed under EXTRA_IMAGE into a single full-screen image. A tap on the
 * image calls close through the click listener.
 */
package com.unionpay.kalefu;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * 全屏查看照片，点击任意处关闭
 */
public class ShowFullScreenImage extends Activity {

	// 照片的JPEG数据（byte[]）
	public static final String EXTRA_IMAGE = "image";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fullscreenimage);
		ImageView imageView = (ImageView) findViewById(R.id.ivFullScreenImage);
		byte[] data = getIntent().getByteArrayExtra(EXTRA_IMAGE);
		imageView.setImageBitmap(BitmapFactory.decodeByteArray(data, 0, data.length));
		imageView.setOnClickListener(new FullScreenImageClickListener(this));
	}

	/**
	 * Package-visible so that the click listener in this package can end the activity.
	 */
	final void close() {
		finish();
	}
}
