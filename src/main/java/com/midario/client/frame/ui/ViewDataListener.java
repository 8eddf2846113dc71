/*
 * Contract for views that exchange data with the script through bindView, updateView and
 * getViewValue; each default does nothing, so implementers override only what they support.
 */
package com.midario.client.frame.ui;

import android.view.View;

import com.midario.client.frame.BaseActivity;

import lib.script.core.data.JsonValue;

/**
 * 程序与控件之间的数据接口；控件没有写的部分：取不到值、不处理更新、绑定时什么也不做
 */
public interface ViewDataListener {

	default Object getViewValue(BaseActivity activity, View page, String name) {
		return null;
	}

	/**
	 * Returning false means the property was not handled.
	 */
	default boolean updateView(BaseActivity activity, View page, String name, Object value) {
		return false;
	}

	default void bindViewData(BaseActivity activity, View page, JsonValue data) {
	}
}
