/*
 * Drives the slide gesture on a handle: the activity's content view follows the finger vertically.
 * On release the view is animated to 0 or a full height up or down, and SlidingPanelRunnable
 * finishes the move. All drag state lives in the activity's fields.
 */
package com.unionpay.kalefu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class SlidingPanelTouchListener implements View.OnTouchListener {

	SlidingPanelTouchListener(final SlidingPanelActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onTouch(View v, MotionEvent motionEvent) {
		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touch down records the raw Y and the pointer id, and broadcasts isShow=false on the
			// close action.
			activity.touchStartY = (int) motionEvent.getRawY();
			activity.activePointerId = motionEvent.getPointerId(motionEvent
					.getActionIndex());
			Intent intent = new Intent(activity.closeAction);
			intent.putExtra("isShow", false);
			activity.sendOrderedBroadcast(intent, null);
			break;
		case MotionEvent.ACTION_MOVE:
			int touchY = (int) motionEvent.getRawY();
			// The offset is start minus current raw Y: dragging 100 px down gives -100, which
			// moves the content down with the finger.
			activity.contentView.scrollTo(0, activity.touchStartY - touchY);
			activity.contentView.invalidate();
			break;
		default:
			int pointerId = motionEvent.getPointerId(motionEvent
					.getActionIndex());
			// Any other action ends the drag only for the pointer that began it; activePointerId
			// is then reset, so later releases are ignored.
			if (-1 != pointerId && activity.activePointerId == pointerId) {
				int touchY2 = (int) motionEvent.getRawY();
				int scroll = activity.touchStartY - touchY2;
				int contentHeight = activity.contentView.getHeight();
				// Half the height decides. With height 800, releasing 500 px below the start gives
				// -500, which is at most -400, so the content slides down by 800 and the page
				// closes; releasing 300 px below gives -300 and it springs back to 0.
				if (scroll <= -contentHeight / 2) {
					// The remaining distance is split into 15 steps 15 ms apart. From -301 to -800
					// each step is -499/15, truncated to -33, which ends at -796, so the runnable
					// at 225 ms snaps to the exact target.
					int disY = (-contentHeight - activity.contentView
							.getScrollY()) / 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						SlidingPanelActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}
					Handler handler = new Handler();
					handler.postDelayed(new SlidingPanelRunnable(activity,
							-contentHeight, activity.contentView), 225);
					activity.contentView.invalidate();
				} else if (scroll > -contentHeight / 2 && scroll < contentHeight / 2) {
					int disY = (0 - activity.contentView.getScrollY()) / 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						SlidingPanelActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}
					Handler handler = new Handler();
					handler.postDelayed(new SlidingPanelRunnable(activity, 0,
							activity.contentView), 225);
					activity.contentView.invalidate();
				} else if (scroll >= contentHeight / 2) {
					int disY = (contentHeight - activity.contentView
							.getScrollY()) / 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						SlidingPanelActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}
					Handler handler = new Handler();
					handler.postDelayed(new SlidingPanelRunnable(activity,
							contentHeight, activity.contentView), 225);
					activity.contentView.invalidate();
				}
				activity.activePointerId = -1;
			}
		}
		// Every event is consumed so that move and release events keep coming to this listener.
		return true;
	}

	final SlidingPanelActivity activity;
}
