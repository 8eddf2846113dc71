/*
 * Runs a month calendar screen: three seven-column grids in a ViewFlipper, a month title, and a
 * weekday header. monthCalendar, kept on day 1, is the month shown. showMonth builds a new
 * CalendarAdapter from a copy of it for the grid now displayed and records that adapter in the
 * field for that child. Button and gesture listeners change the month through updateNextMonth and
 * updatePrevMonth, and touches on the grids reach the gesture detector through onTouch.
 */
package com.unionpay.kalefu.datapicker;

import android.app.Activity;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.unionpay.kalefu.R;

import java.util.Calendar;

/**
 * 日期选择：按月显示的日历（带农历），按钮或左右滑动换月。
 * 选中今天起maxForwardDays天以内的日期后，以"date"返回（见CalendarGestureListener）。
 * 传入的"date"（yyyy-MM-dd开头）是当前选中的日期，以特别颜色显示，日历从它所在的月份开始。
 */
public class CalendarView extends Activity implements View.OnTouchListener {

	// 可选的天数（含今天）
	static int maxForwardDays = 20;

	ViewFlipper viewFlipper;
	Animation nextInAnimation;
	Animation nextOutAnimation;
	Animation prevInAnimation;
	Animation prevOutAnimation;

	// 当前显示的月份表格
	GridView gridView;

	/**
	 * Starts at the current moment and is handed to every adapter that showMonth builds.
	 */
	Calendar selectedCalendar = Calendar.getInstance();

	// 三个表格轮流显示，各有一个Adapter
	CalendarAdapter firstAdapter;
	CalendarAdapter secondAdapter;
	CalendarAdapter thirdAdapter;

	// 当前显示的月份
	private final Calendar monthCalendar = Calendar.getInstance();

	private String specialDate;

	private TextView monthView;

	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.calendarview);
		specialDate = getIntent().getStringExtra("date");
		// Day 1 is set before any month arithmetic, so adding a month from a 31st never skips a
		// short month.
		monthCalendar.set(Calendar.DATE, 1);
		if (specialDate != null && specialDate.length() >= 10) {
			// Only the year (characters 0 to 3) and the month (characters 5 to 6) are read. The
			// month is made zero-based, so "03" becomes index 2. Shorter strings keep the current
			// month.
			monthCalendar.set(Integer.parseInt(specialDate.substring(0, 4)),
					Integer.parseInt(specialDate.substring(5, 7)) - 1, 1);
		}
		monthView = (TextView) findViewById(R.id.tvCalendarMonth);
		LinearLayout weekLayout = (LinearLayout) findViewById(R.id.llCalendarWeek);
		for (String week : new String[] { "日", "一", "二", "三", "四", "五", "六" }) {
			TextView weekView = new TextView(this);
			weekView.setText(week);
			weekView.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives seven equal columns, matching the grids' seven columns.
			weekLayout.addView(weekView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0F));
		}

		// The next pair slides the new grid in from the right edge while the old one leaves to the
		// left; the previous pair mirrors this.
		nextInAnimation = slide(1.0F, 0.0F);
		nextOutAnimation = slide(0.0F, -1.0F);
		prevInAnimation = slide(-1.0F, 0.0F);
		prevOutAnimation = slide(0.0F, 1.0F);

		gestureDetector = new GestureDetector(this, new CalendarGestureListener(this));
		viewFlipper = (ViewFlipper) findViewById(R.id.vfCalendar);
		for (int i = 0; i < 3; i++) {
			GridView grid = new GridView(this);
			grid.setNumColumns(7);
			// Each grid forwards its touches to onTouch, so swipes are measured in grid
			// coordinates.
			grid.setOnTouchListener(this);
			viewFlipper.addView(grid);
		}
		firstAdapter = showMonth();
		// All three fields start as the same adapter; showMonth later replaces the one for the
		// child it draws into.
		secondAdapter = firstAdapter;
		thirdAdapter = firstAdapter;
		findViewById(R.id.btnNextMonth).setOnClickListener(new NextMonthClickListener(this));
		findViewById(R.id.btnPrevMonth).setOnClickListener(new PrevMonthClickListener(this));
	}

	// 横向滑入滑出，fromX、toX以自身宽度计
	private Animation slide(float fromX, float toX) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
		// Each slide lasts 300 ms.
		animation.setDuration(300);
		return animation;
	}

	// 表格上的触摸交给手势（表格内的坐标）
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	final void updateNextMonth() {
		monthCalendar.add(Calendar.MONTH, 1);
		// Draws into whichever grid the flipper shows at that moment, so any flip has to happen
		// before this call for the new month to appear on the incoming grid.
		showMonth();
	}

	final void updatePrevMonth() {
		monthCalendar.add(Calendar.MONTH, -1);
		showMonth();
	}

	/**
	 * 在当前显示的表格里显示monthCalendar所在的月份
	 */
	private CalendarAdapter showMonth() {
		gridView = (GridView) viewFlipper.getCurrentView();
		// Adapter会移动传入的日历，所以传一个副本
		CalendarAdapter adapter = new CalendarAdapter(this, (Calendar) monthCalendar.clone());
		adapter.setSelectedDate(selectedCalendar);
		adapter.setSpecialDate(specialDate);
		gridView.setAdapter(adapter);
		switch (viewFlipper.getDisplayedChild()) {
		case 0:
			firstAdapter = adapter;
			break;
		case 1:
			secondAdapter = adapter;
			break;
		default:
			thirdAdapter = adapter;
			break;
		}
		// Calendar months are zero-based, hence the +1.
		monthView.setText(monthCalendar.get(Calendar.YEAR) + "年" + (monthCalendar.get(Calendar.MONTH) + 1) + "月");
		return adapter;
	}
}
