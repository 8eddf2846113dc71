/*
 * Date field that shows a date with its lunar date and a day label, opens CalendarView for a
 * result when tapped, and takes the picked date back through onDateSelected. The engine sees only
 * the leading yyyy-MM-dd part under the name text, both when reading and when writing. Subclasses
 * change requestCode to receive results under another number.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.datapicker.CalendarView;
import com.unionpay.kalefu.datapicker.LunarCalendar;

import java.util.Calendar;

/**
 * 乘车日期（页面上的spDate）：点击打开日历，选中的日期由SlidingPanelActivity交给onDateSelected（请求3334）。
 * 显示"yyyy-MM-dd 农历八月初五 今天"，开始时为今天；程序读写"text"（yyyy-MM-dd）。
 */
public class TrainDate extends TextView implements ViewDataListener, View.OnClickListener {

	// 打开日历的请求号
	int requestCode = 3334;

	public TrainDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		showDate(Calendar.getInstance());
		setOnClickListener(this);
	}

	private void showDate(Calendar day) {
		// The formatted text is the date, a space, "农历" with the lunar date, a space, and the day
		// label; getViewValue relies on the first space.
		setText(LunarCalendar.formatDate(day) + " 农历" + new LunarCalendar(day).getLunarDate() + " "
				+ LunarCalendar.getDayLabel(day));
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(getContext(), CalendarView.class);
		// The whole shown text, lunar part included, goes to the calendar as the date extra.
		intent.putExtra("date", getText().toString());
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	public final void onDateSelected(Intent data) {
		// The text returned by the calendar is shown exactly as given; showDate is not called
		// here.
		setText(data.getStringExtra("date"));
	}

	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		// Everything before the first space is returned; for example, "yyyy-MM-dd 农历八月初五 今天" gives
		// "yyyy-MM-dd".
		return "text".equals(name) ? getText().toString().split(" ")[0] : null;
	}

	@Override
	public boolean updateView(BaseActivity activity, View page, String name, Object value) {
		// 程序写入"text"（yyyy-MM-dd）
		if (!"text".equals(name) || value == null) {
			return false;
		}
		// The value must be year-month-day joined by dashes. Fewer than three parts, or parts that
		// are not numbers, make this method throw.
		String[] ymd = String.valueOf(value).split("-");
		Calendar day = Calendar.getInstance();
		// Calendar months start at 0, so month 9 in the text becomes 8. The time of day stays at
		// the current time.
		day.set(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1, Integer.parseInt(ymd[2]));
		showDate(day);
		return true;
	}
}
