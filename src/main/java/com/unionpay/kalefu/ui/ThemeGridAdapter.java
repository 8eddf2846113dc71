/*
 * Binds a list of StatusRecord themes to MenuLeftThemeButton cells inflated from the theme_item
 * layout. addItem appends a record flagged isKitty only when the list has none yet, and it may
 * schedule ThemeAutoClickTask to click the new entry. removeSelected drops the first such record,
 * and setItems and addItems replace or extend the list in bulk. Each change calls
 * notifyDataSetChanged so the grid redraws.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.StatusRecord;

import java.util.List;

final class ThemeGridAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	final MenuLeftThemeGridView gridView;
	private List items;
	private MenuLeftThemeGridView gridView2;
	private Context context;

	public ThemeGridAdapter(MenuLeftThemeGridView gridView,
			MenuLeftThemeGridView gridView2, List data, Context context) {
		this.gridView = gridView;
		this.items = data;
		this.gridView2 = gridView2;
		this.context = context;
	}

	public final List<StatusRecord> getItems() {
		return this.items;
	}

	public final void addItem(StatusRecord item) {
		// Null records and records not flagged isKitty are ignored here.
		if (item == null || !item.isKitty()) {
			return;
		}
		// Scans the whole list; if any kitty record is already present, the new item is dropped
		// and nothing is scheduled.
		boolean kittyListed = false;
		for (Object obj : items) {
			if (((StatusRecord) obj).isKitty()) {
				kittyListed = true;
			}
		}
		if (!kittyListed) {
			this.items.add(item);
			notifyDataSetChanged();
			// When isFirstKittySwitch is true, ThemeAutoClickTask clicks the button of the last
			// position 150 ms later, and that position is the item just appended.
			boolean isKt = MenuLeftThemeGridView.isFirstKittySwitch();
			if (!isKt) {
				DebugLog.log("Test", "Kt不换肤-------------");
				return;
			}
			DebugLog.log("Test", "Kt换肤-------------");

			new Handler().postDelayed(
					new ThemeAutoClickTask(this), 150L);
		}
	}

	public final void setItems(List items) {
		this.items = items;
		notifyDataSetChanged();
	}

	/**
	 * Removes only the first record flagged isKitty and stops right away, so shifting indexes
	 * after the removal never matter.
	 */
	public final void removeSelected() {
		if (this.items == null || this.items.size() <= 0) {
			return;
		}
		for (int num = 0; num < items.size(); num++) {
			StatusRecord item = (StatusRecord) this.items.get(num);
			if (item != null && item.isKitty()) {
				this.items.remove(num);
				notifyDataSetChanged();
				break;
			}
		}
	}

	public final void addItems(List newItems) {
		this.items.addAll(newItems);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// Item ids are just the positions.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		MenuLeftThemeButton button = null;
		// A new cell stores its button as the view tag, so a recycled convertView returns it
		// without another findViewById.
		if (convertView == null) {
			this.inflater = LayoutInflater.from(this.context);
			view = this.inflater.inflate(R.layout.theme_item, null);
			button = (MenuLeftThemeButton) view.findViewById(R.id.btnTheme);
			view.setTag(button);
		} else {
			button = (MenuLeftThemeButton) convertView.getTag();
			view = convertView;
		}
		StatusRecord item = (StatusRecord) this.items.get(position);
		if (item != null) {
			button.setVisibility(button.getVisibility());
		}
		// Each bind sets gridView2 as the button's callback and rebinds the record; the icon URL
		// is loaded only when showSelectedBackground returns false.
		button.setCallback(this.gridView2);
		button.bindTheme(item);
		if (!button.showSelectedBackground(item.getSkinName())) {
			button.loadBackground(item.getIconUrl());
		}
		return view;
	}
}
