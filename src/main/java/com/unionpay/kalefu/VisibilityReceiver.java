/*
 * Broadcast receiver for SlidingPanelActivity's closeAction that finishes the activity or shows or
 * hides its content view, according to the intent's isClose and isShow extras.
 */
package com.unionpay.kalefu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.util.Log;

final class VisibilityReceiver extends BroadcastReceiver
{
    final SlidingPanelActivity activity;
    
    VisibilityReceiver(final SlidingPanelActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent.getAction().equals(this.activity.closeAction)) {
        	Log.e("TAG", "***********mBroadcastReceiver--"+this.activity.closeFilter.getPriority());
            // Defaults are isShow true and isClose false, so a broadcast carrying neither extra
            // shows the content view.
            final boolean isShow = intent.getBooleanExtra("isShow", true);
            final boolean isClose = intent.getBooleanExtra("isClose", false);
            // isClose is tested first and wins; when it is set, isShow is not consulted.
            if (isClose) {
            	this.activity.finish();
            }
            else if (isShow) {
                this.activity.contentView.setVisibility(View.VISIBLE);
            }
            else {
                // GONE also frees the view's layout space.
                this.activity.contentView.setVisibility(View.GONE);
            }
        }
    }
}
