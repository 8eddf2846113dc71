/*
 * Final step of the slide animation, posted 225 ms after release, which snaps the view to the
 * exact target offset. A target of 0 means the panel returned, and an ordered isShow=true
 * broadcast goes out. Any other target clears the engine's page stack, broadcasts isClose=true and
 * finishes the activity.
 */
package com.unionpay.kalefu;

import android.content.Intent;
import android.view.View;

import com.midario.client.frame.ClientEngine;

final class SlidingPanelRunnable implements Runnable {
	SlidingPanelRunnable(final SlidingPanelActivity activity,
			final int target, final View view) {
		this.activity = activity;
		this.target = target;
		this.view = view;
	}

	@Override
	public final void run() {
		if (this.target == 0) {
			view.scrollTo(0, target);
			Intent intentShow = new Intent(activity.closeAction);
			intentShow.putExtra("isShow", true);
			activity.sendOrderedBroadcast(intentShow, null);
		} else {
			view.scrollTo(0, target);
			ClientEngine.getInstance().clearPageStack();
			Intent intent = new Intent(activity.closeAction);
			intent.putExtra("isClose", true);
			activity.sendOrderedBroadcast(intent, null);
			activity.finish();
		}
	}

	final SlidingPanelActivity activity;
	final int target;
	final View view;
}
