package com.midario.client.frame.ui;

import android.view.View;

import com.midario.client.frame.BaseActivity;

import lib.script.core.data.JsonValue;

/**
 * 程序与控件之间的数据接口
 */
public interface ViewDataListener {

	Object getViewValue(BaseActivity activity, View page, String name);

	boolean updateView(BaseActivity activity, View page, String name, Object value);

	void bindViewData(BaseActivity activity, View page, JsonValue data);
}
