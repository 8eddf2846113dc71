/*
 * Builds inbox rows from TextRecord entries for an InboxListView. Each row's text views are filled
 * from a record and wrapped in a DeleteItemLayout that is told its position, the list, the record
 * list and this adapter. The wrapped rows are kept by position so that the list can reach them
 * later.
 */
package com.unionpay.kalefu.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.pojo.TextRecord;
import com.unionpay.kalefu.ui.DeleteItemLayout;
import com.unionpay.kalefu.ui.InboxListView;

import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * 收件箱：每行标题、日期、摘要，未读（状态"0"）的带红点。
 * 行包在DeleteItemLayout里：右滑出现删除，编辑模式下一开始就显示删除；删除与点击交给列表的控件。
 */
public final class InboxAdapter extends ListAdapterBase {

	private final InboxListView owner;

	// 行位置（从0起）对应的行，供"deleteitems"收起
	private final Map<Integer, DeleteItemLayout> deleteLayouts = new HashMap<Integer, DeleteItemLayout>();

	public InboxAdapter(Context context, List<TextRecord> records, InboxListView owner) {
		super(context, records);
		this.owner = owner;
	}

	public Map<Integer, DeleteItemLayout> getDeleteLayouts() {
		return deleteLayouts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行记住自己的位置，所以每次新建
		TextRecord record = records.get(position);
		// convertView is never reused; a new row is inflated on every call.
		View inner = inflater.inflate(R.layout.inbox_item, null);
		TextView titleView = (TextView) inner.findViewById(R.id.tvInboxTitle);
		titleView.setText(record.getTitle());
		((TextView) inner.findViewById(R.id.tvInboxSummary)).setText(record.getSummary());
		((TextView) inner.findViewById(R.id.tvInboxDate)).setText(record.getDate());
		// INVISIBLE rather than GONE keeps the badge's space, so read and unread rows line up.
		inner.findViewById(R.id.ivInboxNew).setVisibility("0".equals(record.getStatus()) ? View.VISIBLE : View.INVISIBLE);
		// The row takes the list's editMode at build time, so rows already built keep the mode
		// they had.
		DeleteItemLayout row = new DeleteItemLayout(context, position, owner, inner, titleView, null, records, this,
				owner.editMode, null, false);
		// A later call for the same position replaces the stored row.
		deleteLayouts.put(Integer.valueOf(position), row);
		return row;
	}
}
