/*
 * A FrameLayout keypad. After inflation it walks its whole child tree and wires every Button to a
 * PwdKeyTouchListener and to this view's onClick, then adds a hidden preview TextView at the top
 * center. onClick edits pin from the pressed button's label and reports the new value to the
 * framework control. getViewValue and updateView expose pin under "text". showKeyPreview posts a
 * PwdTextUpdateTask, so the preview only changes on the UI thread.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;
import com.midario.client.frame.ui.ViewDataListener;

/**
 * 密码键盘：按下数字键时在键盘上方放大显示该键，松开后隐藏。数字键输入交易密码（最多六位），
 * 其他键删除一位；每次变化交给程序绑定的onchange，程序以"text"读取或清空。
 */
public class PWDScreen2 extends FrameLayout implements View.OnClickListener, ViewDataListener {

	// 交易密码的位数
	static final int PIN_LENGTH = 6;

	// 按键预览
	TextView keyPreview;

	// 已输入的密码
	String pin = "";

	public PWDScreen2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after inflation, when the XML key buttons exist as children; the preview added
		// afterwards is a plain TextView, which the walk would not wire anyway.
		watchKeys(this);
		keyPreview = new TextView(getContext());
		keyPreview.setTextSize(40);
		keyPreview.setTextColor(Color.WHITE);
		keyPreview.setBackgroundColor(0xCC333333);
		keyPreview.setGravity(Gravity.CENTER);
		keyPreview.setVisibility(View.INVISIBLE);
		// 80 dp converted to pixels; at density 2.0 this gives 160 px.
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		addView(keyPreview, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	// 给所有按键加上预览和输入
	private void watchKeys(ViewGroup group) {
		// Recurses into nested groups, so buttons inside rows or sub-layouts are found too.
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button) {
				child.setOnTouchListener(new PwdKeyTouchListener(this));
				child.setOnClickListener(this);
			} else if (child instanceof ViewGroup) {
				watchKeys((ViewGroup) child);
			}
		}
	}

	/**
	 * 显示或隐藏按键预览（在界面线程执行）
	 */
	final void showKeyPreview(boolean visible, String key) {
		post(new PwdTextUpdateTask(this, key, visible));
	}

	@Override
	public void onClick(View v) {
		String key = ((Button) v).getText().toString();
		// Only a one-character digit label counts as a digit key; every other button, whatever its
		// label, removes the last digit.
		if (key.length() == 1 && Character.isDigit(key.charAt(0))) {
			// A seventh digit is dropped and, because of this early return, nothing is reported.
			if (pin.length() >= PIN_LENGTH) {
				return;
			}
			pin = pin + key;
		} else if (pin.length() > 0) {
			pin = pin.substring(0, pin.length() - 1);
		}
		UiControl control = ClientEngine.getInstance().findControl(this);
		if (control != null) {
			control.onInputChanged(pin);
		}
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		return "text".equals(name) ? pin : null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("text".equals(name)) {
			// The script can replace or clear the pin; null gives an empty pin.
			pin = value == null ? "" : String.valueOf(value);
			return true;
		}
		return false;
	}
}
