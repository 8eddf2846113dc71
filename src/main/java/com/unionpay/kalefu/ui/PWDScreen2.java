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

/**
 * 密码键盘：按下数字键时在键盘上方放大显示该键，松开后隐藏
 */
public class PWDScreen2 extends FrameLayout {

	// 按键预览
	TextView keyPreview;

	public PWDScreen2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		watchKeys(this);
		keyPreview = new TextView(getContext());
		keyPreview.setTextSize(40);
		keyPreview.setTextColor(Color.WHITE);
		keyPreview.setBackgroundColor(0xCC333333);
		keyPreview.setGravity(Gravity.CENTER);
		keyPreview.setVisibility(View.INVISIBLE);
		int size = (int) (80 * getResources().getDisplayMetrics().density);
		addView(keyPreview, new FrameLayout.LayoutParams(size, size, Gravity.CENTER_HORIZONTAL | Gravity.TOP));
	}

	// 给所有按键加上预览
	private void watchKeys(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof Button) {
				child.setOnTouchListener(new PwdKeyTouchListener(this));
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
}
