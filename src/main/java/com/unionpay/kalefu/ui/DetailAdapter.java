/*
 * Builds each row by inflating publicconfirmitem fresh; the recycled view passed in is not used.
 * The pair's value picks the look. "spinner" adds an HPSpinner filled from the JsonValue tag.
 * Every other mode shows the tag's text in the second view, and the color and textSize modes add a
 * highlight color, a 20sp size, or both. isEnabled is false for every row, so no row can be
 * selected.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.client.frame.ui.HPChineseTextView;
import com.midario.client.frame.ui.HPSpinner;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.SecureTagPair;

import java.util.List;

import lib.script.core.data.JsonValue;

/**
 * 支付明细行：标签为名称，值为显示方式（color、textSize、colorAndTextSize、longStr、spinner、special...），
 * 附带对象为内容；标签"null"的行是支付项与用户信息之间的分隔
 */
final class DetailAdapter extends BaseAdapter {
	final ListDetails list;
	private final Context context;
	private final List<SecureTagPair> items;

	DetailAdapter(ListDetails list, Context context, List<SecureTagPair> items) {
		this.list = list;
		this.context = context;
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final boolean isEnabled(int position) {
		// Every row is disabled, so the list shows no selection or press state.
		return false;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		SecureTagPair item = items.get(position);
		LinearLayout row = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.publicconfirmitem, null);
		TextView label = (TextView) row.findViewById(R.id.first_msg);
		HPChineseTextView value = (HPChineseTextView) row.findViewById(R.id.second_msg);
		// This compares with the literal string "null", not a null reference; such a row has both
		// views hidden.
		if ("null".equals(item.getLabel())) {
			// 分隔行
			label.setVisibility(View.GONE);
			value.setVisibility(View.GONE);
			return row;
		}
		String mode = item.getValue();
		label.setText(item.getLabel());
		// An empty label hides only the label, and the value still shows.
		if (item.getLabel().length() == 0) {
			label.setVisibility(View.GONE);
		}
		if ("spinner".equals(mode)) {
			// 选项表：下拉选择
			HPSpinner spinner = new HPSpinner(context);
			// The tag must be a JsonValue here, or the cast throws. The activity is passed as null
			// and the owning list is passed as the page.
			spinner.updateView(null, list, "items", (JsonValue) item.getTag());
			value.setVisibility(View.GONE);
			row.addView(spinner, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			return row;
		}
		// String.valueOf makes a null tag show as "null".
		String text = String.valueOf(item.getTag());
		if ("longStr".equals(mode)) {
			// longStr goes through setChineseText; every other mode uses plain setText.
			value.setChineseText(text);
		} else {
			value.setText(text);
		}
		// colorAndTextSize passes both this check and the next one, so it gets both the highlight
		// color and 20sp.
		if ("color".equals(mode) || "colorAndTextSize".equals(mode)) {
			value.setTextColor(context.getResources().getColor(R.color.confirm_highlight));
		}
		if ("textSize".equals(mode) || "colorAndTextSize".equals(mode)) {
			value.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		return row;
	}
}
