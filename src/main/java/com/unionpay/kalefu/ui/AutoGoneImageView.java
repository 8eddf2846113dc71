/*
 * Schedules a HideImageRunnable 3000 ms after the constructor runs, counted from construction and
 * not from when the image first shows.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 显示3秒后自动隐藏的图片
 */
public class AutoGoneImageView extends ImageView {

	public AutoGoneImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		postDelayed(new HideImageRunnable(this), 3000L);
	}
}
