/*
 * Adds only the XML-inflation constructor. Binding uses ViewDataListener's default behaviour
 * unless a subclass overrides it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.midario.client.frame.ui.ViewDataListener;

/**
 * 程序可绑定的图片控件基类，保留XML里的android:tag
 */
public class BindableImageView extends ImageView implements ViewDataListener {

	public BindableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
