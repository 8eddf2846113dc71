package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;

import java.util.List;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 缴费提醒设置列表：程序给出"items"（每条含typeStr、usrLabel、state "01"开/"00"关、onvaluechange），
 * 每行一个开关，右滑可删除
 */
public class ListUfeeSetting extends BindableListView {

	List<JsonValue> settings = new Vector<JsonValue>();
	LayoutInflater inflater;

	public ListUfeeSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
	}

	private void loadItems(JsonValue items) {
		settings = JsonCodec.toVector(items);
		setAdapter(new SettingAdapter(this, (byte) 0));
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("items".equals(name)) {
			loadItems((JsonValue) value);
			return true;
		}
		return false;
	}

	@Override
	public void bindViewData(BaseActivity activity, View page, JsonValue data) {
		JsonValue items = JsonCodec.get(data, "items");
		if (items != null) {
			loadItems(items);
		}
	}
}
