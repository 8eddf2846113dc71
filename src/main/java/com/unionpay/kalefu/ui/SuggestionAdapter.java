/*
 * Supplies the drop-down rows of a MidarioInput. items holds the full suggestion list and shown
 * holds the filtered one that getCount, getItem and getView read. Each Filter from getFilter
 * builds a new list in performFiltering, and publishResults swaps it into shown and notifies the
 * list. Tapping a row closes the owner's drop-down and passes the row text to the callback.
 */
package com.unionpay.kalefu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入框的候选列表：按已输入文字筛选（为空时全部），点一行把它交给回调
 */
final class SuggestionAdapter extends BaseAdapter implements Filterable {
	final MidarioInput owner;
	private final List<String> items;
	private List<String> shown;
	final ResultCallback callback;

	SuggestionAdapter(MidarioInput owner, List<String> items, ResultCallback callback) {
		this.owner = owner;
		this.items = items;
		// Until the first filter result is published, shown is the same list object as items, so
		// every suggestion is visible.
		this.shown = items;
		this.callback = callback;
	}

	@Override
	public final int getCount() {
		return shown.size();
	}

	@Override
	public final Object getItem(int position) {
		return shown.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			// Android's one-line drop-down layout is a TextView, which is what makes the cast
			// below work.
			view = LayoutInflater.from(parent.getContext()).inflate(
					android.R.layout.simple_dropdown_item_1line, parent, false);
		}
		final String item = shown.get(position);
		((TextView) view).setText(item);
		// A new listener is set on every bind because a recycled row view still carries the
		// listener and text of its previous item.
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				owner.input.dismissDropDown();
				// The first argument is always an empty string; only the tapped text changes.
				callback.onResult("", item);
			}
		});
		return view;
	}

	@Override
	public final Filter getFilter() {
		return new Filter() {
			protected FilterResults performFiltering(CharSequence constraint) {
				List<String> list = new ArrayList<String>();
				for (String item : items) {
					// The match is a case-sensitive substring test. For example, the constraint
					// "京" keeps "北京" but drops "上海", and a null constraint keeps every item.
					if (constraint == null || item.contains(constraint)) {
						list.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = list;
				results.count = list.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Replacing the list, rather than editing it, leaves items untouched, so a later,
				// shorter constraint still filters the full list.
				shown = (List<String>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
