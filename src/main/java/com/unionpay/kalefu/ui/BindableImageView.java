package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.ViewDataListener;

import lib.script.core.data.JsonValue;

/**
 * 程序可绑定的图片控件基类，保留XML里的android:tag
 */
public class BindableImageView extends ImageView implements ViewDataListener {

	public BindableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		return null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		return false;
	}

	@Override
	public void bindViewData(BaseActivity activity, View page, JsonValue data) {
	}
}
