/*
 * A list of train runs built from the "items" array that arrives through updateView. Each row is
 * parsed into a TrainTicketItem with parallel arrays of seat names, prices and availability. The
 * highest seat availability in a row becomes that row's flag in both trainFlags and standFlags,
 * and a new TrainTicketAdapter is built over the whole batch. Clicks reach the framework control
 * only for enabled rows. applyTextColor and resetTextColor are color helpers for row text.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.UiControl;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import lib.script.core.data.JsonValue;

/**
 * 车次列表。程序给出"items"：[{goHour, toHour, trainType, trainNo, depSta, arrSta, fullTime,
 * seats = [{name, price, available}]}]，available为1表示有票。点一行有票的车次交给控件的onItemClick。
 */
public final class ListTrainTicket extends BindableListView implements AdapterView.OnItemClickListener {

	LayoutInflater inflater;
	/**
	 * Kept so every "items" update can build a new adapter.
	 */
	Context context;
	// 新的一批车次放在前面
	boolean reverseOrder = false;
	// 每行车次是否有票（Double 1.0/0.0），用于有两个以上席别的车次
	List trainFlags = new ArrayList();
	// 每行唯一席别是否有票，用于只有一个席别的车次
	double[] standFlags = new double[0];

	/**
	 * Replaced on each "items" update rather than changed in place.
	 */
	private TrainTicketAdapter adapter;

	public ListTrainTicket(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// An empty adapter is installed at construction, so the list has one before any items
		// arrive.
		adapter = new TrainTicketAdapter(this, context);
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if (!"items".equals(name)) {
			// Every other property goes to the base list view.
			return super.updateView(activity, page, name, value);
		}
		// Index i in rows, items, trainFlags and standFlags always refers to the same train, so
		// standFlags is sized to the row count and trainFlags is cleared first.
		Vector<JsonValue> rows = JsonCodec.toVector((JsonValue) value);
		List<TrainTicketItem> items = new ArrayList<TrainTicketItem>();
		trainFlags.clear();
		standFlags = new double[rows.size()];
		for (int i = 0; i < rows.size(); i++) {
			JsonValue row = rows.get(i);
			TrainTicketItem item = new TrainTicketItem();
			item.goHour = JsonCodec.get(row, "goHour", "");
			item.toHour = JsonCodec.get(row, "toHour", "");
			item.trainType = JsonCodec.get(row, "trainType", "");
			item.trainNo = JsonCodec.get(row, "trainNo", "");
			item.depSta = JsonCodec.get(row, "depSta", "");
			item.arrSta = JsonCodec.get(row, "arrSta", "");
			item.fullTime = JsonCodec.get(row, "fullTime", "");
			Vector<JsonValue> seats = JsonCodec.toVector((JsonValue) JsonCodec.get(row, "seats"));
			item.seatNames = new String[seats.size()];
			item.seatPrices = new String[seats.size()];
			item.seatAvailable = new double[seats.size()];
			// The row flag is the maximum availability over its seats: seats with 0, 1 and 0 give
			// 1.0, and a row with no seats stays 0.
			double available = 0;
			for (int j = 0; j < seats.size(); j++) {
				item.seatNames[j] = JsonCodec.get(seats.get(j), "name", "");
				item.seatPrices[j] = JsonCodec.get(seats.get(j), "price", "");
				item.seatAvailable[j] = JsonCodec.getNumber(seats.get(j), "available");
				available = Math.max(available, item.seatAvailable[j]);
			}
			trainFlags.add(Double.valueOf(available));
			standFlags[i] = available;
			items.add(item);
		}
		// 换一批车次（如换了日期）时重建
		adapter = new TrainTicketAdapter(this, context);
		// The new adapter receives the full batch and then replaces the previous one.
		adapter.addItems(items);
		setAdapter(adapter);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UiControl control = ClientEngine.getInstance().findControl(this);
		// 无票的行已被置为无效
		if (control != null && view.isEnabled()) {
			control.onItemClick(this, position);
		}
	}

	void applyTextColor(TextView view, String color) {
		// Color.parseColor throws IllegalArgumentException on text it cannot parse, so color must
		// be a form such as "#RRGGBB".
		view.setTextColor(Color.parseColor(color));
	}

	// 无票时的灰色
	void resetTextColor(TextView view) {
		view.setTextColor(Color.parseColor("#B3B3B3"));
	}
}
