/*
 * Compound view with two station fields side by side, each taking half the row. Clicking a field
 * stores it in pendingView and starts the station picker for result 3336, passing the current
 * station list. The chosen name comes back later through setValue, which writes into the field
 * that was clicked last. The engine supplies the stations through updateView("items") and reads or
 * sets each field by the names from and to.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.TrainCityActivity;

import java.util.ArrayList;

import lib.script.core.data.JsonValue;

/**
 * 出发站与到达站（页面上的btnTrainButton）。点一站打开TrainCityActivity选站（请求3336），
 * 选中的站由SlidingPanelActivity交给setValue，填到点开的那一站。
 * 程序用"items"给出车站（每项首字为字母分组，如"B北京"），读"from"、"to"得到两站，也可写入两站。
 */
public final class TrainButton extends LinearLayout implements ViewDataListener, View.OnClickListener {

	private final TextView fromView;
	private final TextView toView;
	// 正在选择的一站
	private TextView pendingView;
	/**
	 * Starts empty, so the picker gets an empty list until updateView has received items.
	 */
	private ArrayList<String> stations = new ArrayList<String>();

	public TrainButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		fromView = addStation(R.string.train_from_hint);
		toView = addStation(R.string.train_to_hint);
		// The departure field is the default, so setValue has a target even before either field is
		// clicked.
		pendingView = fromView;
	}

	private TextView addStation(int hint) {
		TextView view = new TextView(getContext());
		view.setHint(hint);
		view.setGravity(Gravity.CENTER);
		view.setTextSize(18.0F);
		view.setOnClickListener(this);
		// Zero width with weight 1 makes the two fields share the row width equally.
		addView(view, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0F));
		return view;
	}

	@Override
	public void onClick(View view) {
		// Any click source becomes the target, which is why the view is cast to TextView.
		pendingView = (TextView) view;
		Intent intent = new Intent(getContext(), TrainCityActivity.class);
		// Only the arrival field sends ArriveStation; any other clicked view sends DepartStation.
		intent.putExtra("flag", view == toView ? "ArriveStation" : "DepartStation");
		intent.putStringArrayListExtra("items", stations);
		((Activity) getContext()).startActivityForResult(intent, 3336);
	}

	public final void setValue(String value) {
		pendingView.setText(value);
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		if ("from".equals(name)) {
			return fromView.getText().toString();
		}
		// Any name other than from or to gives null.
		return "to".equals(name) ? toView.getText().toString() : null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("items".equals(name)) {
			// A new list replaces the old one, so each items update discards the earlier stations.
			// Non-string entries are stored as their String.valueOf text.
			stations = new ArrayList<String>();
			for (Object station : JsonCodec.toVector((JsonValue) value)) {
				stations.add(String.valueOf(station));
			}
		} else if ("from".equals(name) || "to".equals(name)) {
			("from".equals(name) ? fromView : toView).setText(value == null ? "" : String.valueOf(value));
		} else {
			// false tells the caller this view does not handle the name.
			return false;
		}
		return true;
	}
}
