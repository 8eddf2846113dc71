/*
 * Abstract base for notice lists. loadItems asks the subclass to parse the JSON into TextRecord
 * objects and to build an adapter over them. It then installs that adapter and registers this view
 * as the item click listener. Subclasses supply the parsing, the adapter and onItemClick.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;

import com.midario.client.frame.ui.ItemsView;
import com.unionpay.kalefu.adapter.ListAdapterBase;
import com.unionpay.kalefu.pojo.TextRecord;

import java.util.List;

import lib.script.core.data.JsonValue;

/**
 * 消息列表基类："items"交给子类解析成记录并生成适配器，行点击交给子类
 */
public abstract class NoticeListView extends BindableListView implements ItemsView, AdapterView.OnItemClickListener {

	public NoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected abstract ListAdapterBase createAdapter(Context context, List<TextRecord> list);

	protected abstract List<TextRecord> parseRecords(JsonValue value);

	// 用记录重建列表
	@Override
	public void loadItems(JsonValue value) {
		setAdapter(createAdapter(getContext(), parseRecords(value)));
		// Registered again on every load; the listener is always this same object.
		setOnItemClickListener(this);
	}
}
