/*
 * A vertical layout with one Spinner per distinct usr_num, rebuilt from scratch on each loadItems.
 * Bills are grouped in a LinkedHashMap, so the spinners appear in the order each number first
 * occurs. Each spinner gets a BillAdapter over its group and a BillSelectListener that carries its
 * key.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Spinner;

import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.ItemsView;
import com.unionpay.kalefu.ui.stacklist.StackItemClickListener;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 账单列表：程序给出"items"（每条含data.title、usr_num、amount、index），同一户号的账单放在一个下拉框里，
 * 选中一条把它的index交给控件
 */
public class ListUfeeBill extends BaseItemView implements ItemsView {

	LayoutInflater inflater;
	/**
	 * Insertion order of keys is kept, which fixes the order of the spinners.
	 */
	Map<String, Vector<JsonValue>> bills = new LinkedHashMap<String, Vector<JsonValue>>();

	public ListUfeeBill(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		inflater = LayoutInflater.from(context);
	}

	@Override
	public void loadItems(JsonValue items) {
		removeAllViews();
		bills = new LinkedHashMap<String, Vector<JsonValue>>();
		Vector<JsonValue> list = JsonCodec.toVector(items);
		for (JsonValue bill : list) {
			// String.valueOf puts every bill without usr_num into one group with key "null".
			String key = String.valueOf(bill.get("usr_num"));
			if (!bills.containsKey(key)) {
				bills.put(key, new Vector<JsonValue>());
			}
			bills.get(key).add(bill);
		}
		// After the loop this holds the last spinner added, which is the only spinner whenever the
		// condition below holds.
		Spinner spinner = null;
		for (String key : bills.keySet()) {
			spinner = new Spinner(getContext());
			spinner.setAdapter(new BillAdapter(this, bills.get(key)));
			spinner.setOnItemSelectedListener(new BillSelectListener(this, key));
			addView(spinner, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		}
		// 只有一个户号且有多张账单时，直接打开列表让用户选
		if (bills.size() == 1 && list.size() > 1) {
			// Posted so it runs later on the UI thread, after this method and the view additions
			// finish. Three bills with one usr_num give one spinner that opens; two bills with
			// different numbers give two spinners and none opens.
			post(new BillClickRunnable(this, new StackItemClickListener(spinner)));
		}
	}
}
