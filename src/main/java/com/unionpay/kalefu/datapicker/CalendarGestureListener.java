/*
 * Turns gestures on the calendar grid into month changes and a date choice. A horizontal fling
 * flips the ViewFlipper and moves the CalendarView to the next or previous month. A tap finds the
 * tapped day cell by the id CalendarAdapter gave it and checks the date against the forward limit
 * and today. It then either shows a toast, or stores the date in all three adapters and returns it
 * as the activity result.
 */
package com.unionpay.kalefu.datapicker;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.unionpay.kalefu.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 滑动监听
 *
 */
final class CalendarGestureListener extends GestureDetector.SimpleOnGestureListener {

    final CalendarView calendarView;

    CalendarGestureListener(CalendarView view) {
        this.calendarView = view;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        try {
            // A fling that drifts more than 250 px vertically is not treated as a month swipe.
            // Otherwise it needs over 120 px of horizontal travel and over 200 px/s of horizontal
            // speed; e.g. down at x 400 and up at x 250 is 150 px leftward and shows the next
            // month.
            if (Math.abs(e1.getY() - e2.getY()) > 250.0F) {
                return false;
            }
            if (e1.getX() - e2.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
                // 切换到下月
                calendarView.viewFlipper.setInAnimation(calendarView.nextInAnimation);
                calendarView.viewFlipper.setOutAnimation(calendarView.nextOutAnimation);
                calendarView.viewFlipper.showNext();
                calendarView.updateNextMonth();
                return true;
            } else {
                if (e2.getX() - e1.getX() > 120.0F && Math.abs(velocityX) > 200.0F) {
                    // 切换到上月
                    calendarView.viewFlipper.setInAnimation(calendarView.prevInAnimation);
                    calendarView.viewFlipper.setOutAnimation(calendarView.prevOutAnimation);
                    calendarView.viewFlipper.showPrevious();
                    calendarView.updatePrevMonth();
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        // pointToPosition returns -1 when the tap is off every cell, so the lookup id becomes
        // 4999, below every cell id, and nothing happens.
        int position = calendarView.gridView.pointToPosition((int) e.getX(), (int) e.getY());
        LinearLayout layout = (LinearLayout) calendarView.gridView.findViewById(position + 5000);// 获取对应位置的日期视图
        if (layout != null && layout.getTag() != null) {
            Date date = (Date) layout.getTag();

            java.util.Calendar lastCalendar = java.util.Calendar.getInstance();
            // The limit is recomputed from the current time here rather than taken from the
            // adapters' maxDate.
            lastCalendar.add(Calendar.DAY_OF_MONTH, CalendarView.maxForwardDays);
            if (LunarCalendar.startCompare(date, lastCalendar.getTime())) {
                Toast.makeText(
                        calendarView.getApplicationContext(),
                        String.format(calendarView.getString(R.string.time_maxday_limit),
                                CalendarView.maxForwardDays), Toast.LENGTH_SHORT).show();
            } else {
                java.util.Calendar todayCalendar = java.util.Calendar.getInstance();
                if (LunarCalendar.startCompare(date, todayCalendar.getTime())) {
                    // selectedCalendar is one object shared by all three adapters, so setTime
                    // changes what each of them holds before they redraw.
                    calendarView.selectedCalendar.setTime(date);
                    calendarView.firstAdapter.setSelectedDate(calendarView.selectedCalendar);
                    calendarView.firstAdapter.notifyDataSetChanged();

                    calendarView.secondAdapter.setSelectedDate(calendarView.selectedCalendar);
                    calendarView.secondAdapter.notifyDataSetChanged();

                    calendarView.thirdAdapter.setSelectedDate(calendarView.selectedCalendar);
                    calendarView.thirdAdapter.notifyDataSetChanged();

                    // The result text is the formatted date, then the word 农历 with the lunar date,
                    // then the day label, joined with spaces. It goes back as the "date" extra of
                    // the intent that started this activity.
                    String dayLabel = LunarCalendar.getDayLabel(calendarView.selectedCalendar);
                    String dateText = LunarCalendar.formatDate(calendarView.selectedCalendar)
                            + " 农历"
                            + new LunarCalendar(calendarView.selectedCalendar)
                            .getLunarDate()
                            + " " + dayLabel;
                    calendarView.getIntent().putExtra("date", dateText);
                    calendarView.setResult(Activity.RESULT_OK,
                            calendarView.getIntent());
                    calendarView.finish();
                } else {
                    Toast.makeText(
                            calendarView.getApplicationContext(),
                            calendarView.getString(R.string.time_limit),
                            Toast.LENGTH_SHORT)
                            .show();
                }
            }
        }
        // Always false, so the tap is reported as not consumed even after the activity finishes.
        return false;
    }
}
