/*
 * A list of reminder settings whose rows come from the "items" array. loadItems converts the array
 * to a vector and installs a new SettingAdapter, which is given this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.ItemsView;

import java.util.List;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 缴费提醒设置列表：程序给出"items"（每条含typeStr、usrLabel、state "01"开/"00"关、onvaluechange），
 * 每行一个开关，右滑可删除
 */
public class ListUfeeSetting extends BindableListView implements ItemsView {

	List<JsonValue> settings = new Vector<JsonValue>();
	LayoutInflater inflater;

	public ListUfeeSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void loadItems(JsonValue items) {
		// Replaced on each load, and a new adapter is set so that the list shows the new rows.
		settings = JsonCodec.toVector(items);
		setAdapter(new SettingAdapter(this));
	}
}
