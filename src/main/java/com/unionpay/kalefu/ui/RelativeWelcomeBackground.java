/*
 * Relative layout used as the welcome page background; it only passes the context and XML
 * attributes on to RelativeLayout.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 欢迎页的背景布局（背景图由布局给出，离开欢迎页时释放）
 */
public class RelativeWelcomeBackground extends RelativeLayout {

	public RelativeWelcomeBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
