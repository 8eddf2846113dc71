/*
 * Spinner whose options come from the program's "items" through ItemsView, which routes both
 * updateView and bindViewData to loadItems. loadItems turns each item into a string in a simple
 * ArrayAdapter, and getViewValue reports the selected item's text for "text".
 */
package com.midario.client.frame.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;

import java.util.ArrayList;
import java.util.List;

import lib.script.core.data.JsonValue;

/**
 * 下拉选择：程序用"items"给出选项，"text"为当前选中项
 */
public class HPSpinner extends Spinner implements ItemsView {

	public HPSpinner(Context context) {
		super(context);
	}

	public HPSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		if ("text".equals(name) && getSelectedItem() != null) {
			return getSelectedItem().toString();
		}
		// Any other property name, or no selection, gives null.
		return null;
	}

	@Override
	public void loadItems(JsonValue value) {
		List<String> items = new ArrayList<String>();
		// Every item is shown through String.valueOf; a null value gives an empty spinner.
		for (Object item : JsonCodec.toVector(value)) {
			items.add(String.valueOf(item));
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
	}
}
