/*
 * Fills a 42-cell month grid of dates for a GridView and builds each day cell as a new
 * LinearLayout, with the day number above its lunar text. The constructor runs populate once, so
 * the grid stays fixed to the month of the Calendar passed in. today and maxDate are taken at
 * construction and used only when cells are drawn. Each cell's background depends on the weekday,
 * today, the range checks against today and maxDate, and the special date, and text is dimmed
 * outside the shown month. Cells carry their Date as tag and an id of position + 5000, which
 * CalendarGestureListener uses to find the tapped day.
 */
package com.unionpay.kalefu.datapicker;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * 日历Adapter, 数据源
 *
 */
@SuppressWarnings("deprecation")
public final class CalendarAdapter extends BaseAdapter {

    /**
     * 当前显示月份的日历对象
     */
    private java.util.Calendar currentMonth = java.util.Calendar.getInstance();

    /**
     * 当前显示月份
     */
    private int displayMonth;

    private java.util.Calendar selectedCalendar = java.util.Calendar.getInstance();

    /**
     * 特别日期
     */
    private String specialDate = "";

    /**
     * Both are fixed at construction: today is that moment, and the constructor moves maxDate
     * forward by CalendarView.maxForwardDays. An adapter kept past midnight still compares against
     * the old day.
     */
    private java.util.Calendar today = java.util.Calendar.getInstance();
    private java.util.Calendar maxDate = java.util.Calendar.getInstance();

    /**
     * 本月日期列表
     */
    ArrayList<java.util.Date> days;

    /**
     * The CalendarView activity; every cell view is created with it.
     */
    private Activity context;

    Resources resources;


    /**
     * 日历Adapter, 数据源
     */
    public CalendarAdapter(CalendarView calendarView, java.util.Calendar cal) {
        // The Calendar is kept by reference and populate moves it. After construction it points 42
        // days past the first grid cell, not at the month that was passed in.
        this.currentMonth = cal;
        this.context = calendarView;
        this.resources = context.getResources();
        days = populate();
        maxDate.add(Calendar.DAY_OF_MONTH, CalendarView.maxForwardDays);
    }

    /**
     * 根据日历的规则，为gridview生成从1-31天的数字， 当前月不足一个月的用下个月和上个月的补齐。
     */
    private ArrayList<java.util.Date> populate() {
        // Starting from the 1st fixes displayMonth to this month before the date is moved back
        // into the previous month.
        currentMonth.set(Calendar.DATE, 1); // 设置为当月1日
        displayMonth = currentMonth.get(Calendar.MONTH);

        // dayOW counts days since Monday (Monday 0 to Saturday 5); Sunday gives -1 and is mapped
        // to 6. Stepping back dayOW days reaches that week's Monday, and one more day reaches the
        // Sunday before it, so every row runs Sunday to Saturday. Example: a month starting on
        // Wednesday gives dayOW 2 and puts the 1st in cell 3; a month starting on Sunday gives 6,
        // so the whole first row is the previous month and the 1st lands in cell 7.
        int dayOW = currentMonth.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        dayOW = dayOW < 0 ? 6 : dayOW;
        // 回退到本月1日之前的星期日
        currentMonth.add(Calendar.DAY_OF_WEEK, -dayOW);
        currentMonth.add(Calendar.DATE, -1);

        ArrayList<java.util.Date> currentMonthDays = new ArrayList<java.util.Date>();
        // 42 cells are six full weeks, which covers any month with this start: the latest the 1st
        // can land is cell 7, and 7 + 31 = 38 cells.
        for (int i = 1; i <= 42; i++) {
            currentMonthDays.add(currentMonth.getTime());
            currentMonth.add(Calendar.DATE, 1);
        }
        return currentMonthDays;
    }

    /**
     * 比较两个日期是否为同一天
     */
    private static boolean isSameDay(java.util.Date date, java.util.Date otherDate) {
        // Compares year, month and day through the deprecated Date getters, which read those
        // fields in the default time zone; the time of day is ignored.
        return date.getYear() == otherDate.getYear() && date.getMonth() == otherDate.getMonth() && date.getDate() == otherDate.getDate();
    }

    public final void setSpecialDate(String date) {
        specialDate = date;
    }

    public final void setSelectedDate(java.util.Calendar calendar) {
        this.selectedCalendar = calendar;
    }

    @Override
    public final int getCount() {
        return days.size();
    }

    @Override
    public final Object getItem(int position) {
        return days.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    /**
     * 每天的显示视图
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new view is built on every call and convertView is never reused. The id position +
        // 5000 is what CalendarGestureListener looks up after a tap, and the Date tag set below
        // tells it which day was hit.
        LinearLayout layout = new LinearLayout(this.context);
        layout.setId(position + 5000);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(this.resources.getColor(R.color.white));

        java.util.Date date = (java.util.Date) this.getItem(position);

        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTime(date);
        int month = calendar.get(Calendar.MONTH);
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        // Background colours are applied in order, and each later match overwrites the earlier
        // one: white, then Saturday or Sunday shading, then today's colour, then the range branch
        // below.
        if (dayOfWeek == Calendar.SATURDAY) {// 周六
            layout.setBackgroundColor(this.resources.getColor(R.color.text_6));
        } else if (dayOfWeek == Calendar.SUNDAY) {// 周日
            layout.setBackgroundColor(this.resources.getColor(R.color.text_7));
        }

        // 农历
        TextView lunarView = new TextView(this.context);
        lunarView.setGravity(Gravity.CENTER_HORIZONTAL);
        lunarView.setTextSize(9.0F);
        LunarCalendar lunar = new LunarCalendar(calendar);
        if (isSameDay(this.today.getTime(), date)) {
            layout.setBackgroundColor(this.resources.getColor(R.color.event_center));
        }
        lunarView.setText(lunar.toString());

        // Inside the range given by the two startCompare calls, the special date or today gets its
        // colour and other days keep the colours set above. Outside it, every cell, weekends
        // included, gets the frame colour.
        if (LunarCalendar.startCompare(date, this.today.getTime())
                && !LunarCalendar.startCompare(date, this.maxDate.getTime())) {
            // special starts as the current moment. When specialDate is null, empty or cannot be
            // parsed, the check below therefore matches today, and today gets the special-date
            // colour instead of calendar_zhe_day.
            java.util.Calendar special = Calendar.getInstance();
            try {
                if (specialDate != null && !specialDate.equals("")) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                    special.setTime(format.parse(specialDate));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (isSameDay(special.getTime(), date)) {// 特殊日期
                // A non-null skin value goes to Color.parseColor, which throws
                // IllegalArgumentException for text it cannot read; a null value falls back to
                // R.color.selection.
                String color = ThemeUtils.readSkinJsonValue("train/train_color.txt", "train_font_color", context);
                if (color != null) {
                    layout.setBackgroundColor(Color.parseColor(color));
                } else {
                    layout.setBackgroundColor(this.resources.getColor(R.color.selection));
                }
            } else if (isSameDay(today.getTime(), date)) {// 当天
                layout.setBackgroundColor(this.resources.getColor(R.color.calendar_zhe_day));
            }
        } else {
            layout.setBackgroundColor(this.resources.getColor(R.color.frame));
        }

        TextView dayView = new TextView(this.context);
        dayView.setGravity(Gravity.CENTER_HORIZONTAL);

        // Days from the neighbouring months in the grid are dimmed with noMonth. The next check
        // then dims any date for which startCompare(date, today) is false, overriding the in-month
        // colours.
        if (month == this.displayMonth) {
            lunarView.setTextColor(this.resources.getColor(R.color.ToDayText));
            dayView.setTextColor(this.resources.getColor(R.color.Text));
        } else {
            dayView.setTextColor(this.resources.getColor(R.color.noMonth));
            lunarView.setTextColor(resources.getColor(R.color.noMonth));
        }
        if (!LunarCalendar.startCompare(date, this.today.getTime())) {
            dayView.setTextColor(this.resources.getColor(R.color.noMonth));
            lunarView.setTextColor(resources.getColor(R.color.noMonth));
        }
        // getDate gives the day of the month, so neighbouring-month cells show their own numbers,
        // e.g. 31 for the last day of a 31-day previous month.
        dayView.setText(String.valueOf(date.getDate()));
        dayView.setId(position + 500);
        layout.setTag(date);
        layout.addView(dayView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(lunarView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
