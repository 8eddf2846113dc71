/*
 * Date field for the train list page. Its results arrive under 3335, and after showing the picked
 * date it reports the yyyy-MM-dd part to the bound control as an input change.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

/**
 * 车次列表页上的日期（spDate）：换了日期（请求3335）后把新日期yyyy-MM-dd交给控件的onchange，由程序重新查询车次。
 */
public final class TrainListDate extends TrainDate {

	public TrainListDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This overrides the parent's default of 3334, and it is set before any click can start
		// the calendar.
		requestCode = 3335;
	}

	public final void onDateSelected(Activity activity, Intent data) {
		onDateSelected(data);
		UiControl control = ClientEngine.getInstance().findControl(this);
		if (control != null) {
			// getViewValue does not use its activity or page, so nulls are passed; the result is
			// the date part only.
			control.onInputChanged((String) getViewValue(null, null, "text"));
		}
	}
}
