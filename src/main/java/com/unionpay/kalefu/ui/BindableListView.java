/*
 * Adds only the XML-inflation constructor. Binding uses ViewDataListener's default behaviour
 * unless a subclass overrides it.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.midario.client.frame.ui.ViewDataListener;

/**
 * 程序可绑定的列表控件基类，保留XML里的android:tag
 */
public class BindableListView extends ListView implements ViewDataListener {

	public BindableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
