/*
 * Lists history ValueHolder items as rows, each with a name and a delete icon. Views are recycled
 * through a HistoryViewHolder kept in the tag. Each bind attaches a HistoryDeleteClickListener for
 * that row's position. The listener reads hintList, listView and items from this adapter.
 */
package com.unionpay.kalefu.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.ValueHolder;

import java.util.List;

final class HistoryDeleteAdapter extends BaseAdapter {

	final InputHintListView hintList;
	final InputHintListView listView;
	
	/**
	 * Kept as the list passed in, so getCount and getView always read the caller's current list.
	 */
	List<ValueHolder> items;
	private LayoutInflater inflater;

	public HistoryDeleteAdapter(InputHintListView hintList,
			InputHintListView listView, List list) {
		super();
		this.hintList = hintList;
		items = list;
		this.listView = listView;
		// Uses the activity ClientEngine holds when the adapter is built.
		inflater = LayoutInflater.from(ClientEngine.getInstance().getActivity());
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public final long getItemId(int i) {
		return i;
	}

	@Override
	public final View getView( final int position,  View view,  ViewGroup viewgroup) {
		final HistoryViewHolder holder;
		// Only a new row is inflated and looked up; a recycled row takes its holder from the tag
		// set here.
		if (view == null) {
			holder = new HistoryViewHolder(this);
			view = inflater.inflate(R.layout.history_delete, null);
			holder.name = (TextView) view.findViewById(R.id.tvName);
			holder.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
			view.setTag(holder);
		} else {
			holder = (HistoryViewHolder)view.getTag();
		}
		holder.name.setText((items.get(position)).getValue());
		// Replaced on every bind, so a recycled row deletes its current position rather than the
		// one it was first built for.
		holder.deleteButton.setOnClickListener(new HistoryDeleteClickListener(this, position));
		return view;
	}
}
