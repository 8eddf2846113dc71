/*
 * Adds the inflation constructors and declares no ViewDataListener methods. Subclasses such as
 * BuySwiper and HPAmount override getViewValue and updateView to exchange named values with the
 * script.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.midario.client.frame.ui.ViewDataListener;

/**
 * 程序可绑定的控件基类（子视图铺满），保留XML里的android:tag
 */
public class BaseView extends FrameLayout implements ViewDataListener {

	public BaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
