/*
 * Content of a waiting dialog, filled by setters that look up child views by id. A button press
 * only dismisses the dialog if setDialog was called before it. setButtons rebuilds the button bar
 * from DialogButton items, all of equal width. Each button's click dismisses the dialog and then
 * runs the item's callback through the client engine with no arguments.
 */
package com.unionpay.kalefu.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.DialogButton;
import com.unionpay.kalefu.R;

/**
 * 等待框的内容：标题、进度条、提示及程序给出的按钮。按下按钮关闭所在的对话框并执行按钮的回调。
 */
public class ProgressBarWaiting extends LinearLayout {

	private Dialog dialog = null;

	public ProgressBarWaiting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDialog(Dialog dialog) {
		this.dialog = dialog;
	}

	public void setTitle(String title) {
		TextView view = (TextView) findViewById(R.id.pbwTitle);
		view.setText(title);
		// A null title hides the title row instead of leaving an empty line.
		view.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	public void setMessage(String message) {
		((TextView) findViewById(R.id.pbwMessage)).setText(message);
	}

	// 显示进度条
	public void startWaiting() {
		ProgressBar progress = (ProgressBar) findViewById(R.id.pbwProgress);
		progress.setIndeterminate(true);
		progress.setVisibility(View.VISIBLE);
	}

	public void setButtons(DialogButton[] buttons) {
		LinearLayout bar = (LinearLayout) findViewById(R.id.pbwButtons);
		// Cleared first, so repeated calls replace the buttons instead of adding to them; a null
		// array leaves the bar empty.
		bar.removeAllViews();
		if (buttons == null) {
			return;
		}
		// final so that the anonymous listener can capture each item.
		for (final DialogButton item : buttons) {
			Button button = new Button(getContext());
			button.setText(item.text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without a dialog set, the click still runs the callback.
					if (dialog != null) {
						dialog.dismiss();
					}
					// Runs after the dismiss, with an empty argument array.
					ClientEngine.getInstance().sendRequestSync(item.callback, new Object[0]);
				}
			});
			// Width 0 with weight 1 splits the bar evenly: three buttons each take a third.
			bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
	}
}
