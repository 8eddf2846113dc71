/*
 * Holds the context, an inflater made from it, and the record list for subclasses. Counts and
 * items come straight from that list, so changes to it show once the adapter is told that the data
 * changed.
 */
package com.unionpay.kalefu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import com.unionpay.kalefu.pojo.TextRecord;

import java.util.List;

/**
 * 文本记录列表的适配器基类：一行一条记录，行视图由子类生成
 */
public abstract class ListAdapterBase extends BaseAdapter {

	protected final Context context;

	protected final LayoutInflater inflater;

	protected final List<TextRecord> records;

	public ListAdapterBase(Context context, List<TextRecord> records) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.records = records;
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift when records are added or removed.
		return position;
	}
}
