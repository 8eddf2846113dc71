/*
 * ListView that, when given a StickyListHeadersAdapter, wraps it in HeaderRowAdapter so each row
 * is a header above an item, with the header shown only on a group's first row. After normal
 * drawing, dispatchDraw paints the first visible row's header at the top and slides it up as the
 * next group arrives. buildLetterPositions must be called again after the data changes to refresh
 * the map that getLetterPositions returns. Other adapters are passed through unchanged.
 */
package com.unionpay.kalefu.ui.stacklist;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

/**
 * 分组列表：每组第一行上方显示组头，列表顶端固定显示当前组的组头。
 * 行的位置就是数据项的下标（组头不占位置）。
 */
public class StickyListHeadersListView extends ListView {

	private StickyListHeadersAdapter headersAdapter = null;

	// 每个组头字母对应的第一行
	private final Map<Character, Integer> letterPositions = new HashMap<Character, Integer>();

	// 顶端固定的组头
	private View stickyHeader = null;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The pinned header came from the previous adapter, so it is dropped rather than handed to
		// the new one as convertView.
		stickyHeader = null;
		if (adapter instanceof StickyListHeadersAdapter) {
			headersAdapter = (StickyListHeadersAdapter) adapter;
			super.setAdapter(new HeaderRowAdapter());
		} else {
			headersAdapter = null;
			super.setAdapter(adapter);
		}
	}

	/**
	 * 记下每个组头字母的第一行，供字母条跳转
	 */
	public final void buildLetterPositions() {
		letterPositions.clear();
		for (int i = 0; headersAdapter != null && i < headersAdapter.getCount(); i++) {
			// Header ids are cast to char, so they act as character codes; for example, id 66
			// becomes 'B'.
			Character letter = Character.valueOf((char) headersAdapter.getHeaderId(i));
			// Only the first row for each letter is kept. For example, rows with headers B, B, S
			// map B to 0 and S to 2.
			if (!letterPositions.containsKey(letter)) {
				letterPositions.put(letter, Integer.valueOf(i));
			}
		}
	}

	public final Map<Character, Integer> getLetterPositions() {
		return letterPositions;
	}

	// 该行是否是组的第一行
	private boolean startsGroup(int position) {
		// For example, ids B, B, S give true for rows 0 and 2 and false for row 1.
		return position == 0 || headersAdapter.getHeaderId(position) != headersAdapter.getHeaderId(position - 1);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// Pinning needs a headers adapter, at least one visible child and at least one data row.
		if (headersAdapter == null || getChildCount() == 0 || headersAdapter.getCount() == 0) {
			return;
		}
		int first = getFirstVisiblePosition();
		// The previous sticky view is passed back as convertView, so the adapter can rebind it
		// instead of creating a view on every frame.
		stickyHeader = headersAdapter.getHeaderView(first, stickyHeader, this);
		// The sticky header is never added as a child, so it is measured here at the list's exact
		// width with unbounded height and laid out at the top.
		stickyHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		stickyHeader.layout(0, 0, getWidth(), stickyHeader.getMeasuredHeight());
		// 下一组的组头顶上来时，把固定的组头推上去
		int top = 0;
		// When the second visible row starts a new group, its own header sits at that row's top,
		// and the pinned header moves up by the overlap. For example, with a 40 px header and
		// child 1 at top 25, top is -15; top stays 0 once child 1 is at 40 or lower.
		if (getChildCount() > 1 && first + 1 < headersAdapter.getCount() && startsGroup(first + 1)) {
			top = Math.min(0, getChildAt(1).getTop() - stickyHeader.getMeasuredHeight());
		}
		// save and restore limit the translation to the header drawing.
		canvas.save();
		canvas.translate(0, top);
		stickyHeader.draw(canvas);
		canvas.restore();
	}

	/**
	 * 每行是一个竖直的LinearLayout：组头（只在组的第一行显示）加上数据行
	 */
	private final class HeaderRowAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return headersAdapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return headersAdapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return headersAdapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is a LinearLayout built here earlier, with the header at child 0 and
			// the item at child 1.
			LinearLayout row = (LinearLayout) convertView;
			View header = null;
			View item = null;
			if (row == null) {
				row = new LinearLayout(getContext());
				row.setOrientation(LinearLayout.VERTICAL);
			} else {
				header = row.getChildAt(0);
				item = row.getChildAt(1);
			}
			View newHeader = headersAdapter.getHeaderView(position, header, row);
			View newItem = headersAdapter.getView(position, item, row);
			// The children are rebuilt only when the adapter returned views other than the
			// recycled ones; if both are reused, the row is left as it is.
			if (newHeader != header || newItem != item) {
				row.removeAllViews();
				row.addView(newHeader, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
				row.addView(newItem, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			// Visibility is set on every bind because a recycled row may have been showing the
			// header of another position.
			newHeader.setVisibility(startsGroup(position) ? View.VISIBLE : View.GONE);
			return row;
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers are registered on the wrapped adapter, so its notifyDataSetChanged reaches
			// the list directly.
			headersAdapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			headersAdapter.unregisterDataSetObserver(observer);
		}
	}
}
