/*
 * Adds default handling for views filled from "items": updateView handles only the "items"
 * property and returns true for it, and bindViewData loads items when the bound data has an
 * "items" field. Implementers only supply loadItems.
 */
package com.midario.client.frame.ui;

import android.view.View;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;

import lib.script.core.data.JsonValue;

/**
 * 程序用"items"给出内容的控件：更新"items"、绑定带"items"的数据，都交给loadItems
 */
public interface ItemsView extends ViewDataListener {

	void loadItems(JsonValue items);

	@Override
	default boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("items".equals(name)) {
			// The value must be a JsonValue or null.
			loadItems((JsonValue) value);
			return true;
		}
		return false;
	}

	@Override
	default void bindViewData(BaseActivity activity, View page, JsonValue data) {
		JsonValue items = JsonCodec.get(data, "items");
		if (items != null) {
			loadItems(items);
		}
	}
}
