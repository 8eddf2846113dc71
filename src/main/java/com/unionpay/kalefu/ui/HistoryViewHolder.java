/*
 * Holds the name text and delete icon of one history row; it is stored as the row view's tag so
 * recycled rows skip the view lookups.
 */
package com.unionpay.kalefu.ui;

import android.widget.ImageView;
import android.widget.TextView;

public final class HistoryViewHolder {

	public ImageView deleteButton;
	public TextView name;
	final HistoryDeleteAdapter adapter;
	
	public HistoryViewHolder(final HistoryDeleteAdapter deleteAdapter) {
		adapter = deleteAdapter; 
	}
}
