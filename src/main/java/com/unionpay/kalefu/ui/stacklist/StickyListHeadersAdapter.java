package com.unionpay.kalefu.ui.stacklist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter of a StickyListHeadersListView: rows with the same header id form one group, shown
 * under the view that getHeaderView gives for it.
 */
public interface StickyListHeadersAdapter extends ListAdapter {

	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
