/*
 * Turns gestures on a DeleteItemLayout row into three outcomes: a rightward swipe shows the delete
 * state, a short leftward swipe restores the row, and a quick, steady tap reports onItemClick to
 * the control found for the row's content view. ACTION_DOWN stores the start point and time in the
 * owner, and both ACTION_MOVE and ACTION_UP run handleSwipe against them, so the state can flip in
 * the middle of a gesture. When built as disabled, the listener consumes every event and does
 * nothing.
 */
package com.unionpay.kalefu.ui;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.UiControl;

final class SwipeTouchListener implements View.OnTouchListener {
    final DeleteItemLayout owner;
    final boolean disabled;
    final View targetView;
    final int position;
    final Animation slideInAnimation;
    final Animation slideOutAnimation;
    final TextView textView;
    final ImageView imageView;
    final boolean useMargin;

    SwipeTouchListener(DeleteItemLayout owner, boolean disabled,
            View targetView, int position, Animation slideInAnimation,
            Animation slideOutAnimation, TextView textView,
            ImageView imageView, boolean useMargin) {
        this.owner = owner;
        this.disabled = disabled;
        this.targetView = targetView;
        this.position = position;
        this.slideInAnimation = slideInAnimation;
        this.slideOutAnimation = slideOutAnimation;
        this.textView = textView;
        this.imageView = imageView;
        this.useMargin = useMargin;
    }
    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (!disabled) {
            try {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    owner.downX = event.getX();
                    owner.downY = event.getY();
                    int buttonLocation[] = new int[2];
                    // If the target view has a control and the touch x lies past the target's left
                    // position from getLocationOnScreen, the down is left unconsumed so the row
                    // does not take this gesture.
                    if ((targetView != null)
                            && (ClientEngine.getInstance().findControl(
                                    targetView) != null)) {
                        targetView.getLocationOnScreen(buttonLocation);
                        if (event.getX() > buttonLocation[0])
                            return false;
                    }

                    owner.downTime = System.currentTimeMillis();
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    handleSwipe(position,
                            slideInAnimation, slideOutAnimation, event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    handleSwipe(position,
                            slideInAnimation, slideOutAnimation, event);

                    Log.e("TAG", System.currentTimeMillis()
                            - owner.downTime
                            + " times");
                    Log.e("TAG", Math.abs(event.getY() - owner.downY)
                            + " times");
                    // handleSwipe has already run for this UP, so a swipe that just showed the
                    // delete layout is not also reported as a click; a tap needs under 600 ms
                    // since the down and less than MAX_DRIFT of vertical movement.
                    if (!owner.deleteLayout.isShown()
                            && (System.currentTimeMillis()
                                    - owner.downTime < 600)
                            && (Math.abs(event.getY() - owner.downY) < MAX_DRIFT)) {
                        UiControl uiControl = ClientEngine.getInstance()
                                .findControl(owner.contentView);
                        if (uiControl == null) {
                            return false;
                        }
                        uiControl.onItemClick(owner.contentView, position);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every event not turned away above counts as consumed, including events whose handling
        // threw.
        return true;
    }
    /**
     * Measures from the stored down point. With a down at x 100, y 50, an event at x 135, y 54
     * gives dx 35 and dy 4, which shows the delete state. An event at x 80 gives dx -20 and
     * restores the row. An event at x 60 gives dx -40, which matches neither branch and changes
     * nothing.
     */
    private void handleSwipe(int position, Animation slideInAnimation,
			Animation slideOutAnimation, MotionEvent event) { 
    	// 向右滑
		if (event.getX() - owner.downX > SWIPE_DISTANCE
		        && Math.abs(event.getY() - owner.downY) < MAX_DRIFT) {
			if (!(owner.deleteLayout.isShown())) {
				owner.deleteLayout.startAnimation(slideInAnimation);
				owner.deleteLayout.setEnabled(true);
				owner.showDeleteState(textView, targetView, imageView, useMargin);
			}
		}
		// 向左滑
		else if (event.getX() - owner.downX < 0
		        && event.getX() - owner.downX > -SWIPE_DISTANCE
		        && Math.abs(event.getY() - owner.downY) < MAX_DRIFT) {
			if (owner.deleteLayout.isShown()) {
				owner.deleteLayout.setEnabled(false);
				owner.restoreState(textView, targetView, imageView, useMargin);
			}
		}

	}
  /**
   * Both thresholds are compared with MotionEvent coordinates, so they are in pixels.
   */
  private static final float SWIPE_DISTANCE = 30;
  private static final float MAX_DRIFT = 10;
}
