/*
 * Inflates a phone-number input and, when the bound data carries an "items" list, offers up to
 * five earlier numbers as drop-down suggestions while the user types. bindViewData and updateView
 * both pass the list to loadHistory, and getViewValue reads the typed number back.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;
import com.unionpay.kalefu.R;

import java.util.Arrays;
import java.util.Vector;

public class HistoryPhoneNumber extends BaseView {

	private String[] historyItems;
	public static int defaultSelection = -1;
	private EditText inputField;
	private String currentText;
	
	public HistoryPhoneNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.alipayhistoryphone, this);
		inputField = (EditText)findViewById(R.id.actvInput);
	}
	
	/**
	 * A null list keeps the previous suggestions. With seven stored numbers, the array gets seven
	 * slots, the first five are copied, and the adapter receives a five-element copy.
	 */
	private void loadHistory(JsonValue jsonHistory) {
		if (jsonHistory != null) {
			Vector<?> items = JsonCodec.toVector(jsonHistory);
			int count = items.size();
			historyItems = new String[count];
			// At most five entries are copied
			if (count > 5) {
				count = 5;
			}
			
			for (int i = 0; i < count; i ++) {
				historyItems[i] = (String)items.get(i);
			}
			// 输入时在下拉中列出历史号码
			((AutoCompleteTextView) inputField).setAdapter(new ArrayAdapter<String>(getContext(),
					android.R.layout.simple_dropdown_item_1line, Arrays.copyOf(historyItems, count)));
		}
	}
	
	@Override
	public final Object getViewValue(BaseActivity aty, View view,
	        String field) {
		// Returns null for any field other than "text" and also for an empty input, so callers
		// never receive an empty string.
		String r = null;
		if (!TextUtils.isEmpty(field)) {
			if (field.compareTo("text") == 0) {
				String v = inputField.getText().toString();
				if (!TextUtils.isEmpty(v))  {
					r = v;
				}
			}
		}
		return r;
    }

	@Override
	public final void bindViewData(BaseActivity aty, View view,
			JsonValue value) {
		// The history sits under the "items" key of the bound object. A null object changes
		// nothing.
		if (value != null) {
			JsonValue history = JsonCodec.get(value, (Object) "items");
			loadHistory(history);
		}
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		// Returns true only for "items", which replaces the suggestions, and "text", which
		// overwrites whatever the user typed.
		boolean r = true;
		if (field.compareTo("items") == 0) {
			loadHistory((JsonValue)value);
		} else if (field.compareTo("text") == 0) {
			currentText = (String)value;
			inputField.setText(currentText);
		} else {
			r = false;
		}
		return r;
	}


}
