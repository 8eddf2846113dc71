/*
 * Builds an input field with a history button from the inputcontroller layout, and puts the
 * constructor value into the field when one is given. The script side pushes "items" and "text"
 * through updateView and reads "text" back through getViewValue. Incoming items are converted to
 * strings and stored in historyAdapter. The history button's listener gets this view, the context,
 * the callback and the id. Key presses in the field go to a key listener that is also built on
 * this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.json.JsonCodec;
import com.unionpay.kalefu.R;

import java.util.Vector;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

/**
 * 带历史记录的输入框：历史按钮弹出记录，选中后填入并通知程序（参数为编号和序号）
 */
public class InputController extends BaseView {

	/**
	 * Looked up once in the constructor; every other method here reads or writes its text or hint
	 * through this field.
	 */
	EditText inputView;

	// 历史记录（程序给出的"items"）
	final HistoryList historyAdapter = new HistoryList();

	/**
	 * A null value leaves the field empty instead of showing the text "null".
	 */
	public InputController(Context context, DataCallback callback, String id, Object value) {
		super(context, null);
		LayoutInflater.from(context).inflate(R.layout.inputcontroller, this);
		inputView = (EditText) findViewById(R.id.etHistoryInput);
		if (value != null) {
			inputView.setText(String.valueOf(value));
		}
		inputView.setOnKeyListener(new HideKeyboardOnEnter(this));
		findViewById(R.id.btnHistory).setOnClickListener(
				new ShowHistoryClickListener(this, context, callback, id));
	}

	public void setLabel(String label) {
		inputView.setHint(label);
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		if ("text".equals(name)) {
			return inputView.getText().toString();
		}
		return null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("items".equals(name)) {
			// Each element is converted with String.valueOf, so non-string values show as their
			// text form; the new array replaces the previous list as a whole.
			Vector<Object> items = JsonCodec.toVector((JsonValue) value);
			CharSequence[] texts = new CharSequence[items.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = String.valueOf(items.get(i));
			}
			historyAdapter.items = texts;
			return true;
		} else if ("text".equals(name)) {
			// A null value clears the field instead of writing "null".
			inputView.setText(value == null ? "" : String.valueOf(value));
			return true;
		}
		// Any other property name is reported as not handled.
		return false;
	}

	static final class HistoryList {
		/**
		 * Starts as an empty array, so getCount is 0 until "items" arrives.
		 */
		CharSequence[] items = new CharSequence[0];

		int getCount() {
			return items.length;
		}

		CharSequence[] getItems() {
			return items;
		}
	}
}
