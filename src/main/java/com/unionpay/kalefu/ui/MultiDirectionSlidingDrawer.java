/*
 * A ViewGroup with two children whose ids come from the android:handle and android:content
 * attributes; the child views are looked up after inflation. position is the visible height of
 * content. onLayout puts content's bottom edge and the handle's top edge at position, so the
 * handle slides down as content opens. toggle jumps straight between states. animateToggle starts
 * a chain of handler messages that call doAnimation once per frame until position reaches 0 or the
 * content height; opened only flips when that animation ends.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 从上往下拉开的抽屉：android:handle为手柄，android:content为内容。关着时只露出手柄，点击手柄开合
 * （locked时不动，animateOnClick时带动画，动画的每一帧由DrawerHandler的1000号消息推进）。
 */
public class MultiDirectionSlidingDrawer extends ViewGroup {

	private static final String ANDROID = "http://schemas.android.com/apk/res/android";

	// 动画帧间隔（毫秒）与速度（像素/毫秒）
	private static final int FRAME = 16;
	private static final float SPEED = 1.5F;

	boolean locked = false;

	boolean animateOnClick = true;

	private final int handleId;
	private final int contentId;
	private View handle = null;
	private View content = null;
	private final Handler handler = new DrawerHandler(this);
	private boolean opened = false;
	private boolean animating = false;
	// 内容露出的高度：0为关着，内容高度为开着
	private float position = 0;
	private long frameTime = 0;

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Read as resource references in the android namespace; 0 is returned when an attribute is
		// absent.
		handleId = attrs.getAttributeResourceValue(ANDROID, "handle", 0);
		contentId = attrs.getAttributeResourceValue(ANDROID, "content", 0);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		handle = findViewById(handleId);
		content = findViewById(contentId);
		// Starts closed: content hidden and position 0.
		content.setVisibility(View.INVISIBLE);
		handle.setOnClickListener(new DrawerClickListener(this));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);
		// Content may use at most the height left over below the handle.
		measureChild(content, widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(height - handle.getMeasuredHeight(), MeasureSpec.AT_MOST));
		// Resetting position to the measured height keeps an open drawer fully open after a size
		// change; while animating, doAnimation owns position.
		if (opened && !animating) {
			position = content.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int top = (int) position;
		// Content ends at top, so position 0 places it entirely above the view and position equal
		// to its height shows all of it.
		content.layout(0, top - content.getMeasuredHeight(), content.getMeasuredWidth(), top);
		// 手柄水平居中，挂在内容下边
		int left = (getWidth() - handle.getMeasuredWidth()) / 2;
		handle.layout(left, top, left + handle.getMeasuredWidth(), top + handle.getMeasuredHeight());
	}

	public boolean isOpened() {
		return opened;
	}

	public void toggle() {
		opened = !opened;
		// Jumps to the end state without animating; requestLayout moves the children.
		position = opened ? content.getMeasuredHeight() : 0;
		content.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
		requestLayout();
	}

	public void animateToggle() {
		// A call made while an animation runs is ignored, so only one message chain exists at a
		// time.
		if (animating) {
			return;
		}
		animating = true;
		// Visible from the start in both directions so content shows while sliding; doAnimation
		// hides it again once closed.
		content.setVisibility(View.VISIBLE);
		frameTime = SystemClock.uptimeMillis();
		handler.sendMessageAtTime(handler.obtainMessage(1000), frameTime + FRAME);
	}

	// 动画的一帧：按经过的时间移动内容，到头后停在开或关
	void doAnimation() {
		long now = SystemClock.uptimeMillis();
		// Movement follows elapsed time, not frame count: a 20 ms gap moves 20 × 1.5 = 30 pixels.
		float step = (now - frameTime) * SPEED;
		frameTime = now;
		int full = content.getMeasuredHeight();
		// opened still holds the starting state here, so an open drawer shrinks and a closed one
		// grows.
		position += opened ? -step : step;
		// Overshoot is clamped: with full at 300 and position reaching 310, opened becomes true
		// and position snaps to 300.
		if (position <= 0 || position >= full) {
			animating = false;
			opened = !opened;
			position = opened ? full : 0;
			content.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
		} else {
			// The next frame is set for FRAME ms after now, not after the previous target time.
			handler.sendMessageAtTime(handler.obtainMessage(1000), now + FRAME);
		}
		requestLayout();
	}
}
