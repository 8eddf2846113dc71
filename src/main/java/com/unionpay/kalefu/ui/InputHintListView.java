/*
 * Lists input hints from a JSON array through a HistoryDeleteAdapter and an
 * InputHintItemClickListener. It sizes its own height so that every row shows without scrolling.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.unionpay.kalefu.pojo.ValueHolder;

import java.util.ArrayList;
import java.util.List;

public class InputHintListView extends BindableListView {
	
	private ViewGroup.LayoutParams layoutParams;
	private int lastCount = 0;
	List<ValueHolder> items;
	public InputHintListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value)
	{
		// Only a non-null JsonValue under "items" rebuilds the list. Each call returns false,
		// reporting the field as unhandled even after a rebuild.
		if ("items".equals(field) && value != null && value instanceof JsonValue)
		{
			if (value instanceof JsonValue)
			{
				JsonValue js = (JsonValue)value;
				
				int count = js.size();
				
				items = null;
				items = new ArrayList<ValueHolder>();
				// Entries are indexed from 1
				for (int i = 1; i <= count; i++)
				{
					String str = (String) js.get(i);
					ValueHolder valueHolder = new ValueHolder();
					valueHolder.setValue(str);
					items.add(valueHolder);
				}
				
				super.setAdapter(new HistoryDeleteAdapter(this, this, items));
				
				super.setOnItemClickListener(new InputHintItemClickListener(this));
			}
		}
		
		return false;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// Resize the list to fit all rows whenever the row count changes
		if (this.getCount() != lastCount) {
			lastCount = this.getCount();
			layoutParams = getLayoutParams();
			// Assumes all rows share one height. Three rows with a first row 40 pixels tall give a
			// list 120 pixels tall, and zero rows give height 0.
			int height = lastCount>0?this.getChildAt(0).getHeight():0;
			layoutParams.height = height*getCount();
			this.setLayoutParams(layoutParams);
		}
	}

}
