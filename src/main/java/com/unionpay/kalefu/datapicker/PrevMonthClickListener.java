/*
 * Button handler that moves the calendar one month back, repeating the steps of a rightward fling
 * in CalendarGestureListener: set the previous-month animations, flip, then update the month.
 */
package com.unionpay.kalefu.datapicker;

import android.view.View;

/**
 * 上月监听
 *
 */
final class PrevMonthClickListener implements View.OnClickListener {

    final CalendarView calendarView;

    PrevMonthClickListener(CalendarView view) {
        this.calendarView = view;
    }

    @Override
    public final void onClick(View view) { // 切换到上月
        calendarView.viewFlipper.setInAnimation(calendarView.prevInAnimation);
        calendarView.viewFlipper.setOutAnimation(calendarView.prevOutAnimation);
        calendarView.viewFlipper.showPrevious();
        calendarView.updatePrevMonth();
    }
}
