/*
 * Adds only the XML-inflation constructor. It declares no ViewDataListener methods, so it uses the
 * interface's default behaviour unless a subclass overrides it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.midario.client.frame.ui.ViewDataListener;

/**
 * 程序可绑定的线性布局控件基类，保留XML里的android:tag
 */
public class BaseItemView extends LinearLayout implements ViewDataListener {

	public BaseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
