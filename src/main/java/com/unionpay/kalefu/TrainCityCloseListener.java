package com.unionpay.kalefu;

import android.view.View;

/**
 * Click listener that calls finish on TrainCityActivity for any click of the view it is set on.
 */
final class TrainCityCloseListener implements View.OnClickListener
{
    final TrainCityActivity activity;
    
    TrainCityCloseListener(final TrainCityActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final View view) {
        this.activity.finish();
    }
}
