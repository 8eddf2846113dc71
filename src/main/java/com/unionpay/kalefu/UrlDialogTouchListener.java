/*
 * The same drag gesture as the sliding panel, for the URL dialog and without broadcasts: the
 * content follows the finger. On release it springs back to 0, or slides a full height up or down
 * and the page finishes.
 */
package com.unionpay.kalefu;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

final class UrlDialogTouchListener implements View.OnTouchListener {

	UrlDialogTouchListener(final UrlDialogActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
	@Override
	public final boolean onTouch(View view, MotionEvent motionEvent) {

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Touch down only records the raw Y and the pointer id.
			activity.touchStartY = (int) motionEvent.getRawY();
			activity.activePointerId = motionEvent.getPointerId(motionEvent
					.getActionIndex());
			break;

		case MotionEvent.ACTION_MOVE:
			int touchY = (int) motionEvent.getRawY();
			// The offset is start minus current raw Y, so the content moves with the finger;
			// dragging 50 px up gives 50.
			activity.contentView.scrollTo(0, activity.touchStartY - touchY);
			activity.contentView.invalidate();
			break;
		default:
			int pointerId = motionEvent.getPointerId(motionEvent
					.getActionIndex());

			// Only the pointer that started the drag can end it; activePointerId is reset
			// afterwards.
			if (-1 != pointerId && activity.activePointerId == pointerId) {
				int touchY2 = (int) motionEvent.getRawY();
				int scroll = activity.touchStartY - touchY2;
				int contentH = activity.contentView.getHeight();
				// The thresholds are half the height. With height 600, releasing 350 px above the
				// start gives 350, which is at least 300, so the content slides up by 600 and the
				// page closes; 200 px springs back.
				if (scroll <= -contentH / 2) {
					// The move takes 15 steps of 15 ms; whatever the truncated division loses is
					// made up by the runnable posted at 225 ms, which scrolls to the exact target.
					int disY = (-contentH - activity.contentView.getScrollY()) / 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						UrlDialogActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}

					Handler handler = new Handler();
					handler.postDelayed(new UrlDialogScrollRunnable(activity,
							-contentH, activity.contentView), 225);
					activity.contentView.invalidate();
				} else if (scroll > -contentH / 2 && scroll < contentH / 2) {
					int disY = (0 - activity.contentView.getScrollY()) / 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						UrlDialogActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}
					Handler handler = new Handler();
					handler.postDelayed(new UrlDialogScrollRunnable(activity,
							0, activity.contentView), 225);
					activity.contentView.invalidate();
				} else if (scroll >= contentH / 2) {
					int disY = (contentH - activity.contentView.getScrollY())
							/ 15;
					for (int i = 0; i < 15; i++) {
						Message message = new Message();
						message.arg1 = disY;
						message.obj = activity.contentView;
						UrlDialogActivity.scrollHandler.sendMessageDelayed(
								message, i * 15);
					}

					Handler handler = new Handler();
					handler.postDelayed(new UrlDialogScrollRunnable(activity,
							contentH, activity.contentView), 225);
					activity.contentView.invalidate();
				}
				activity.activePointerId = -1;
			}
		}
		// Consumes every event so that later moves and the release keep arriving.
		return true;
	}

	final UrlDialogActivity activity;

}
