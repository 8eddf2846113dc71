/*
 * A click opens a TimePickerDialog for kind 4 and a DatePickerDialog for every other kind. Both
 * pickers start from the calendar field, so reopening shows the last choice. onDateSet formats the
 * date, as year-month only for kind 2. For kind 3 it keeps the date and opens the time picker, and
 * onTimeSet then appends the time. The script reads and writes the shown text under "text".
 */
package com.unionpay.kalefu.ui;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.TimePicker;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 日期时间输入：点击弹出选择框，种类1日期、2年月、3日期时间、4时间；值为"text"
 */
public class DateInputField extends TextView implements ViewDataListener, View.OnClickListener,
		DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {

	private final int kind;
	/**
	 * Updated by both pickers, so it remembers the last date and time chosen.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Holds the last formatted date, so onTimeSet can prefix it for kind 3.
	 */
	private String date = "";

	public DateInputField(Context context, int kind) {
		super(context);
		this.kind = kind;
		setBackgroundResource(R.drawable.input);
		int padding = getResources().getDimensionPixelSize(R.dimen.ten_dp);
		setPadding(padding, padding, padding, padding);
		setGravity(Gravity.CENTER_VERTICAL);
		setOnClickListener(this);
	}

	public void setLabel(String label) {
		setHint(label);
	}

	@Override
	public void onClick(View v) {
		// Any kind other than 4 gets the date picker, including values outside 1–4.
		if (kind == 4) {
			showTimeDialog();
		} else {
			new DatePickerDialog(getContext(), this, calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
		}
	}

	private void showTimeDialog() {
		// The true argument selects 24-hour mode, which matches the %02d hour in the output.
		new TimePickerDialog(getContext(), this, calendar.get(Calendar.HOUR_OF_DAY),
				calendar.get(Calendar.MINUTE), true).show();
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		calendar.set(year, month, day);
		if (kind == 2) {
			// DatePicker months are 0-based, so month 0 is written as "01". Locale.US keeps ASCII
			// digits on every device locale.
			date = String.format(Locale.US, "%04d-%02d", year, month + 1);
		} else {
			date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
		}
		// For kind 3 the text is not set yet; it is set in onTimeSet after the time is picked.
		if (kind == 3) {
			// 日期时间：再选时间
			showTimeDialog();
		} else {
			setText(date);
		}
	}

	@Override
	public void onTimeSet(TimePicker view, int hour, int minute) {
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		String time = String.format(Locale.US, "%02d:%02d", hour, minute);
		// For kind 3, hour 9 and minute 5 give the date followed by " 09:05". The other kinds show
		// the time alone.
		setText(kind == 3 ? date + " " + time : time);
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		return "text".equals(name) ? getText().toString() : null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		if ("text".equals(name)) {
			// null clears the field; any other value shows as its String.valueOf text. The
			// calendar is not moved to match it.
			setText(value == null ? "" : String.valueOf(value));
			return true;
		}
		return false;
	}
}
