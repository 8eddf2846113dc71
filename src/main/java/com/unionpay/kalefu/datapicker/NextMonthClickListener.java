/*
 * Button handler that moves the calendar one month forward, repeating the steps of a leftward
 * fling in CalendarGestureListener: set the next-month animations, flip, then update the month.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * 下月监听
 *
 */
final class NextMonthClickListener implements View.OnClickListener {

    final CalendarView calendarView;

    NextMonthClickListener(CalendarView view) {
        calendarView = view;
    }

    @Override
    public final void onClick(View view) { // 切换到下月
        calendarView.viewFlipper.setInAnimation(calendarView.nextInAnimation);
        calendarView.viewFlipper.setOutAnimation(calendarView.nextOutAnimation);
        calendarView.viewFlipper.showNext();
        calendarView.updateNextMonth();
    }
}
