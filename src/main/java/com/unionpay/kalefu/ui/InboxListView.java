/*
 * Shows inbox messages in a list built on NoticeListView. Each JSON record is parsed into a
 * TextRecord, and the list goes to an InboxAdapter that keeps collapsible row layouts keyed by
 * position. Script code switches edit mode and collapses single rows through updateView, and reads
 * the edit flag back through getViewValue.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;
import com.unionpay.kalefu.adapter.InboxAdapter;
import com.unionpay.kalefu.adapter.ListAdapterBase;
import com.unionpay.kalefu.pojo.TextRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InboxListView extends NoticeListView {
	/**
	 * Set when createAdapter is called. Before that, getInboxAdapter returns null.
	 */
	private InboxAdapter adapter;
	
	public boolean editMode = false;
	
	public InboxListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Left empty, so tapping a row does nothing at list level.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// Never claims a gesture, so child rows always receive touch events.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Feeds every event to this list's own onTouchEvent before normal dispatch, so the list
		// still sees gestures it never intercepts.
		this.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected final ListAdapterBase createAdapter(Context context, List<TextRecord> list) {
		adapter = new InboxAdapter(context, list, this);
		
		return adapter;
	}
	
	public final ListAdapterBase getInboxAdapter() {
		return adapter;
	}
	
	@Override
	public final Object getViewValue(BaseActivity aty, View view, String field) {
		Object value = null;
		if ("editing".equals(field)) {
			if (editMode) {
				// The flag is returned as a number: 1.0 while editing and 0.0 otherwise.
				value = new Double(1);
			} else {
				value = new Double(0);
			}
		} 
		
		return value;
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		if ("deleteitems".equalsIgnoreCase(field) && value != null) {
			// Any value whose text parses as a double is accepted, so "3" and 3.0 both look up map
			// key 2. If no layout matches, the field falls through to the parent's updateView.
			Double v = Double.parseDouble(value.toString());
			Map<Integer, DeleteItemLayout> layouts = adapter.getDeleteLayouts();
			if (layouts != null) {
				// Items are numbered from 1
				DeleteItemLayout layout = layouts.get(v.intValue() - 1);
				if (layout != null) {
					layout.startCollapse();
					return true;
				}
			}
		} else if (field.compareTo("editing") == 0)
		{
			// Only text that is exactly "1.0", which is how a Double 1 prints, turns editing on;
			// "1" or true turn it off. notifyDataSetChanged then redraws the rows in the new mode.
			if (value.toString().equals("1.0"))
				editMode = true;
			else 
				editMode = false;
			
			adapter.notifyDataSetChanged();
			return true;
		}
		
		return super.updateView(aty, view, field, value);
	}

	@Override
	protected final List<TextRecord> parseRecords(JsonValue value) {
		List<TextRecord> records = new ArrayList<TextRecord>();
		if (value != null) {
			// Missing fields default to an empty string, and a null value yields an empty list.
			for (JsonValue item : JsonCodec.<JsonValue>toVector(value)) {
				TextRecord rec = new TextRecord();
				rec.setIndex(JsonCodec.get(item, "index", ""));
				rec.setTitle(JsonCodec.get(item, "title", ""));
				
				rec.setDate(JsonCodec.get(item, "date", ""));
				rec.setSummary(JsonCodec.get(item, "summary", ""));
				rec.setStatus(JsonCodec.get(item, "status", ""));
				
				records.add(rec);
			}
		}
		return records;
	}


}
