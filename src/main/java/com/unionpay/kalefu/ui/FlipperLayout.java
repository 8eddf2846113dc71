/*
 * A three-panel sliding layout in which child 2 is the content, children 0 and 1 are the left and
 * right side views underneath it, and scrolling the content horizontally reveals them (negative
 * scrollX shows the left view, positive the right). dispatchTouchEvent classifies each gesture and
 * sets interceptState, onInterceptTouchEvent uses that flag to take over the stream, and
 * onTouchEvent drags the content and, on release, starts a Scroller animation to the open or
 * closed position that computeScroll applies step by step. Callers must call layoutSideViews and
 * initContentView once the children exist, and setDrawer before touches arrive, since
 * dispatchTouchEvent consults the drawer first.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.R;
import com.unionpay.kalefu.WelcomeActivity;

public class FlipperLayout extends ViewGroup {

	private MultiDirectionSlidingDrawer drawer;

	/**
	 * Menu bitmap height plus 20dp. Touches in the bottom two menu heights of the screen can start
	 * an edge menu slide.
	 */
	private int menuHeight = -1;

	private int menuWidth = -1;

	private Scroller scroller;

	private OnOpenedListener scrollStartListener;

	private OnClosedListener scrollEndListener;

	/**
	 * Width in px of the strip at each screen edge where edge gestures start; it is also how much
	 * of the content stays visible while a side view is open. In full screen mode it is half the
	 * screen, otherwise sliderDistance dp (55dp at density 1.5 gives 82px).
	 */
	private int edgeWidth;

	// 1 while the side view is shown, 0 while the content covers the screen
	private int scrollState = 0;

	// 1 when this layout should take over the touch stream
	private int interceptState = 0;

	/**
	 * 1 when the Scroller was still animating at the last DOWN; such a DOWN makes
	 * onInterceptTouchEvent and onTouchEvent return false.
	 */
	private int scrollerRunning = 0;

	/**
	 * Horizontal velocity in px per second from the last MOVE; on UP, values above 2000 or below
	 * -2000 count as a fling.
	 */
	private int velocityX = 0;

	/**
	 * Set when a DOWN lands in a bottom edge zone. An UP without 20dp of horizontal travel then
	 * toggles a side view from dispatchTouchEvent.
	 */
	private boolean isSlideMenu = false;

	private VelocityTracker velocityTracker;

	/**
	 * Shared by all instances. When true, the edge strip is half the screen and the edge menu
	 * slides are turned off.
	 */
	public static boolean fullScreenMode = false;

	public static boolean sliderOpen = true;

	/**
	 * Edge strip width in dp; layoutSideViews also subtracts it from the screen width to size the
	 * side views.
	 */
	public static int sliderDistance = 55;

	/**
	 * Reset to false on DOWN and UP. While it is true with the content closed and full screen mode
	 * off, MOVE events go straight to the children.
	 */
	public static boolean zakerSliding = false;
	View contentView = null;
	View leftView = null;
	View rightView = null;
	private int shadowSize = 10;
	private Drawable leftShadow = null;
	private Drawable rightShadow = null;
	RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
	/**
	 * Position of the last DOWN, which the MOVE and UP handling of the same gesture measures
	 * against.
	 */
	float downY = 0.0F;
	float downX = 0.0F;
	/**
	 * True when a gesture on closed content starts in the bottom-left edge strip.
	 */
	boolean isSlideEdge = false;

	public FlipperLayout(Context context) {
		this(context, null);
	}

	public FlipperLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setLongClickable(true);
		scroller = new Scroller(context);
		leftShadow = getContext().getResources().getDrawable(
				R.drawable.shadow_left);
		rightShadow = getContext().getResources().getDrawable(
				R.drawable.shadow_right);
		// edgeWidth is computed only here, so changing fullScreenMode later does not resize the
		// strip of an existing layout.
		if (fullScreenMode) {
			edgeWidth = WelcomeActivity.screenWidth / 2;
		} else {
			edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					FlipperLayout.sliderDistance, getResources()
							.getDisplayMetrics());
		}
		shadowSize = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 12F, getResources()
						.getDisplayMetrics());
		Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.menu);
		menuHeight = bitmap.getHeight()
				+ (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						20F, getResources().getDisplayMetrics());
		menuWidth = bitmap.getWidth();
		// The bitmap is decoded only to read its size and is recycled at once.
		bitmap.recycle();
	}

	public FlipperLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public final void setDrawer(MultiDirectionSlidingDrawer drawer) {
		this.drawer = drawer;
	}

	/**
	 * Obtains a tracker lazily and records the event; recycleVelocityTracker releases it on UP, so
	 * each gesture starts with a fresh tracker.
	 */
	private void trackMovement(MotionEvent ev) {
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	// Shows the side view that lies under the current scroll direction.
	static void updateSideViews(FlipperLayout layout) {
		// A scrollX of exactly 0 counts as the left side.
		if (layout.contentView.getScrollX() > 0) {
			layout.rightView.setVisibility(View.VISIBLE);
			layout.leftView.setVisibility(View.GONE);
		} else {
			layout.leftView.setVisibility(View.VISIBLE);
			layout.rightView.setVisibility(View.GONE);
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Needs children 0 and 1 in place, each holding a view with id llLeftWidth. Its width becomes
	 * the screen width minus the edge strip, e.g. 480 - 82 = 398px at density 1.5. In full screen
	 * mode the left view keeps its own width.
	 */
	public final void layoutSideViews() {
		int width = WelcomeActivity.screenWidth
				- (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						FlipperLayout.sliderDistance, getResources()
								.getDisplayMetrics());
		leftView = getChildAt(0);
		rightView = getChildAt(1);
		rightView.findViewById(R.id.llLeftWidth).getLayoutParams().width = width;
		if (!FlipperLayout.fullScreenMode)
			leftView.findViewById(R.id.llLeftWidth).getLayoutParams().width = width;
	}

	/**
	 * Moves the content view, not this layout, to each animated position and redraws until the
	 * Scroller finishes.
	 */
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (scrollState == 1) {
			if (scrollStartListener != null) {
				OnOpenedListener listener = scrollStartListener;
			}
		} else if (scrollState == 0 && scrollEndListener != null) {
			OnClosedListener listener = scrollEndListener;
		}
	}

	/**
	 * Draws a shadow strip beside the content after the children. It goes to the left of the
	 * content when the content is shifted right (scrollX < 0), otherwise at its right edge.
	 * Example: scrollX -300 with an 18px shadow draws the left shadow from x 282 to 300.
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (contentView == null)
			return;
		if (leftShadow == null || rightShadow == null)
			return;
		if (canvas == null)
			return;
		if (contentView.getScrollX() < 0) {
			if (leftShadow != null) {
				int left = -contentView.getScrollX() - shadowSize;
				leftShadow.setBounds(left, 0, left + shadowSize, getHeight());
				leftShadow.draw(canvas);
			}
		} else if (rightShadow != null) {
			// At scrollX 0 this starts at the right screen edge, so no shadow shows while closed.
			int left = -contentView.getScrollX() + WelcomeActivity.screenWidth;
			rightShadow.setBounds(left, 0, left + shadowSize, getHeight());
			rightShadow.draw(canvas);
		}
	}

	/**
	 * Runs first for every event: it classifies the gesture, sets interceptState and isSlideMenu
	 * for the other handlers, and normally passes the event on through the default dispatch. While
	 * the drawer is open, paging in the content is disabled and the gesture logic is skipped. Any
	 * exception is logged and the event still goes to super.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			sliderOpen = drawer.isOpened();
			if (drawer.isOpened()) {
				getHPZaker().disableScroll();
				return super.dispatchTouchEvent(ev);
			}
			trackMovement(ev);
			int action = ev.getAction();
			float x = ev.getX();
			float y = ev.getY();
			switch (action) {
			default:
				break;

			case MotionEvent.ACTION_DOWN:
				isSlideEdge = false;
				zakerSliding = false;
				interceptState = 0;
				velocityX = 0;
				downX = (int) x;
				downY = y;
				scrollerRunning = !scroller.isFinished() ? 1 : 0;
				// Touches in the middle band, outside both edge strips, are not claimed on DOWN; a
				// later horizontal MOVE may still claim them.
				if (downX > (float) edgeWidth && downX < (float) (WelcomeActivity.screenWidth - edgeWidth)) {
					isSlideMenu = false;
					interceptState = 0;
					break;
				}
				// A menu slide needs a touch in the bottom two menu heights. With a side view
				// open, it must be in the edge strip over the visible content. With the content
				// closed, either edge strip counts, but not in full screen mode.
				if (scrollState == 1 && y > WelcomeActivity.screenHeight - menuHeight * 2) {
					if (leftView.getVisibility() == View.VISIBLE && downX >= (float) (WelcomeActivity.screenWidth - edgeWidth)
							&& !fullScreenMode)
						isSlideMenu = true;
					else if (rightView.getVisibility() == View.VISIBLE && downX <= (float) edgeWidth)
						isSlideMenu = true;
				} else if (scrollState == 0 && y > WelcomeActivity.screenHeight - menuHeight * 2) {
					if (downX <= (float) edgeWidth && !fullScreenMode) {
						isSlideMenu = true;
						isSlideEdge = true;
					} else if (downX >= (float) (WelcomeActivity.screenWidth - edgeWidth) && !fullScreenMode)
						isSlideMenu = true;
				}
				// For an edge touch on closed content, the left strip is claimed at any height and
				// the right strip only below the banner; an unset banner height (-1) gives a 1px
				// threshold.
				int toppadding = AdBanner.adHeight != -1 ? AdBanner.adHeight : 1;
				if (scrollState == 0 && (downX < (float) edgeWidth || downY >= (float) toppadding)) {
					interceptState = 1;
					break;
				}
				// With a side view open, only touches on the visible strip of content claim the
				// stream.
				if (scrollState == 1 && leftView.getVisibility() == View.VISIBLE
						&& downX >= (float) (WelcomeActivity.screenWidth - edgeWidth))
					interceptState = 1;
				else if (scrollState == 1 && rightView.getVisibility() == View.VISIBLE && downX <= (float) edgeWidth)
					interceptState = 1;
				break;

			// An UP that ends a menu slide toggles the side view here. An open view animates
			// closed over 800ms. A closed one opens toward the half of the screen where the finger
			// lifted, unless an animation is still running. The UP then goes straight to the
			// content's HPZaker instead of the normal dispatch.
			case MotionEvent.ACTION_UP:
				recycleVelocityTracker();
				zakerSliding = false;
				if (isSlideMenu) {
					isSlideMenu = false;
					if (scrollState == 1) {
						scrollState = 0;
						if (leftView.getVisibility() == View.VISIBLE)
							scroller.startScroll(contentView.getScrollX(), 0, -contentView.getScrollX(), 0, 800);
						else
							scroller.startScroll(contentView.getScrollX(), 0,
									-(WelcomeActivity.screenWidth - edgeWidth), 0, 800);
						invalidate();
					} else {
						boolean toRight = x > WelcomeActivity.screenWidth / 2;
						scrollerRunning = scroller.isFinished() ? 0 : 1;
						if (scrollerRunning == 0) {
							scrollState = 1;
							if (toRight) {
								leftView.setVisibility(View.GONE);
								rightView.setVisibility(View.VISIBLE);
								scroller.startScroll(contentView.getScrollX(), 0,
										getWidth() - Math.abs(contentView.getScrollX()) - edgeWidth, 0, 800);
							} else {
								leftView.setVisibility(View.VISIBLE);
								rightView.setVisibility(View.GONE);
								scroller.startScroll(contentView.getScrollX(), 0,
										-(getWidth() - Math.abs(contentView.getScrollX()) - edgeWidth), 0, 800);
							}
							invalidate();
						}
					}
					return getHPZaker().dispatchTouchEvent(ev);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext())
						.getScaledMaximumFlingVelocity());
				// Once zakerSliding is set, the closed content keeps the gesture and this layout
				// drops its claim.
				if (!fullScreenMode && zakerSliding && scrollState == 0) {
					isSlideMenu = false;
					interceptState = 0;
					return super.dispatchTouchEvent(ev);
				}
				// In full screen mode with the content closed, only a rightward drag on the first
				// page can open a side view; every other move goes straight to HPZaker, and moves
				// of an edge gesture are consumed.
				if (fullScreenMode && scrollState == 0) {
					if (isSlideEdge)
						return true;
					if (getHPZaker().currentPage() != 0)
						return getHPZaker().dispatchTouchEvent(ev);
					if (downX - ev.getX() >= 0.0F)
						return getHPZaker().dispatchTouchEvent(ev);
					if (!(downX - ev.getX() < 0.0F))
						return getHPZaker().dispatchTouchEvent(ev);
				}
				// Direction test on closed content. Vertical travel over 20px, or a mostly
				// vertical move, releases the claim. A mostly horizontal move over 20px claims it
				// and cancels the menu tap.
				if (scrollState == 0)
					if (Math.abs(ev.getY() - downY) > 20F
							|| Math.abs(ev.getX() - downX) < Math.abs(ev.getY() - downY)) {
						interceptState = 0;
					} else if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)
							&& Math.abs(ev.getX() - downX) > 20F) {
						interceptState = 1;
						isSlideMenu = false;
					} else if (downX > (float) menuWidth && downX < (float) (WelcomeActivity.screenWidth - menuWidth))
						interceptState = 0;
				// More than 20dp of horizontal travel turns a menu tap into a drag.
				if (Math.abs(ev.getX() - downX) > (int) TypedValue.applyDimension(
						TypedValue.COMPLEX_UNIT_DIP, 20F, FlipperLayout.this.getResources().getDisplayMetrics()))
					isSlideMenu = false;
				break;
			}
		} catch (Exception exception) {
			DebugLog.error("TAG", exception.toString());
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Takes the stream on MOVE once dispatchTouchEvent has set interceptState, and on UP only
	 * while a side view is open. A DOWN during an animation returns false without calling super.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		trackMovement(ev);
		int action = ev.getAction();

		switch (action) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			scrollerRunning = scroller.isFinished() ? 0 : 1;
			if (scrollerRunning == 1)
				return false;
			break;

		case MotionEvent.ACTION_MOVE:
			velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext())
					.getScaledMaximumFlingVelocity());
			if (interceptState == 1)
				return true;
			break;

		case MotionEvent.ACTION_UP:
			recycleVelocityTracker();
			if (interceptState == 1 && scrollState == 1)
				return true;
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * Every child is placed at the origin with its measured size, so all three overlap and the
	 * side views show only where the content is scrolled away.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		for (int i = 0; i < getChildCount(); i++) {
			View view = getChildAt(i);
			int mh = view.getMeasuredHeight();
			view.layout(0, 0, view.getMeasuredWidth(), mh);
		}

	}

	/**
	 * Each child gets the parent's full specs, so all of them fill the same area.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = android.view.View.MeasureSpec.getSize(widthMeasureSpec);
		int h = android.view.View.MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Drags the content during MOVE relative to downX. When open, the content starts from its open
	 * offset (width minus the edge strip) and follows the finger. When closed, the drag direction
	 * picks the visible side view and the scroll is capped at that offset. Example: width 480 and
	 * edge 82 turn a 500px leftward drag into scrollX 398.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		trackMovement(event);
		int action = event.getAction();
		switch (action) {
		default:
			break;

		case MotionEvent.ACTION_DOWN:
			scrollerRunning = scroller.isFinished() ? 0 : 1;
			if (scrollerRunning == 1)
				return false;
			break;

		case MotionEvent.ACTION_MOVE:
			velocityTracker.computeCurrentVelocity(1000, ViewConfiguration.get(getContext())
					.getScaledMaximumFlingVelocity());
			velocityX = (int) velocityTracker.getXVelocity();
			if (scrollState == 1) {
				int deltaX = (int) (event.getX() - downX);
				if (leftView.getVisibility() == View.VISIBLE)
					if (fullScreenMode) {
						// In full screen mode the left view cannot be dragged past closed, because
						// a positive scroll is clamped to 0.
						int scroll = -(getWidth() - edgeWidth) - deltaX;
						if (scroll > 0)
							scroll = 0;
						contentView.scrollTo(scroll, 0);
					} else {
						contentView.scrollTo(-(getWidth() - edgeWidth) - deltaX, 0);
					}
				else
					contentView.scrollTo((getWidth() - edgeWidth) - deltaX, 0);
			} else {
				int deltaX = (int) (downX - event.getX());
				if (deltaX > getWidth() - edgeWidth)
					deltaX = getWidth() - edgeWidth;
				if (deltaX < 0) {
					leftView.setVisibility(View.VISIBLE);
					rightView.setVisibility(View.GONE);
				} else {
					rightView.setVisibility(View.VISIBLE);
					leftView.setVisibility(View.GONE);
				}
				contentView.scrollTo(deltaX, 0);
			}
			break;

		// Chooses the end state on release. A fast rightward fling on closed content that shows
		// the left view opens it. A fast fling either way while open closes. A fast leftward fling
		// on closed content opens. Otherwise the content snaps to the nearer end, closing when
		// less than half the open distance is shown. Example: width 480, edge 82 and scrollX -150
		// give 150 < 199, so it closes over 800ms.
		case MotionEvent.ACTION_UP:
			if (velocityX > 2000 && interceptState == 1 && contentView.getScrollX() < 0 && scrollState == 0) {
				scrollState = 1;
				scroller.startScroll(contentView.getScrollX(), 0,
						-(getWidth() - Math.abs(contentView.getScrollX()) - edgeWidth), 0, 350);
				invalidate();
				(new Handler()).postDelayed(new FlipperSideViewsTask(this), 200L);
			} else if ((velocityX > 2000 || velocityX < -2000) && interceptState == 1 && scrollState == 1) {
				scrollState = 0;
				scroller.startScroll(contentView.getScrollX(), 0, -contentView.getScrollX(), 0, 350);
				invalidate();
				(new Handler()).postDelayed(new FlipperSideViewsTask(this), 200L);
			} else if (velocityX < -2000 && interceptState == 1 && scrollState == 0) {
				scrollState = 1;
				int i = getWidth() - Math.abs(contentView.getScrollX()) - edgeWidth;
				if (contentView.getScrollX() < 0)
					i *= -1;
				scroller.startScroll(contentView.getScrollX(), 0, i, 0, 350);
				invalidate();
				(new Handler()).postDelayed(new FlipperSideViewsTask(this), 200L);
				rightView.setVisibility(View.VISIBLE);
				leftView.setVisibility(View.GONE);
			} else {
				if (Math.abs(contentView.getScrollX()) < (getWidth() - edgeWidth) / 2) {
					scroller.startScroll(contentView.getScrollX(), 0, -contentView.getScrollX(), 0, 800);
					scrollState = 0;
					invalidate();
					(new Handler()).postDelayed(new FlipperSideViewsTask(this), 600L);
				} else {
					scrollState = 1;
					int i = getWidth() - Math.abs(contentView.getScrollX()) - edgeWidth;
					if (contentView.getScrollX() < 0)
						i *= -1;
					scroller.startScroll(contentView.getScrollX(), 0, i, 0, 800);
					invalidate();
					(new Handler()).postDelayed(new FlipperSideViewsTask(this), 600L);
				}
			}
			// Every UP that reaches this handler clears the claim for the next gesture.
			interceptState = 0;
			break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Looks the pager up on each call, so contentView must already be set by initContentView.
	 */
	private HPZaker getHPZaker() {
		return (HPZaker) contentView.findViewById(R.id.hpZaker);
	}

	/**
	 * Needs the third child in place; the touch handling reads contentView and stops working until
	 * it is set.
	 */
	public final void initContentView() {
		contentView = getChildAt(2);
	}

	// 打开右侧视图（添加功能）
	public final void openRightView() {
		scrollState = 1;
		leftView.setVisibility(View.GONE);
		rightView.setVisibility(View.VISIBLE);
		scroller.startScroll(contentView.getScrollX(), 0,
				getWidth() - edgeWidth - contentView.getScrollX(), 0, 800);
		invalidate();
	}

	// 收回侧边视图，侧边没有打开时返回false
	public final boolean closeSideView() {
		// Closing returns scrollX to 0 over 350ms and leaves the side view visibility as it is.
		if (scrollState == 0)
			return false;
		scrollState = 0;
		scroller.startScroll(contentView.getScrollX(), 0, -contentView.getScrollX(), 0, 350);
		invalidate();
		return true;
	}

	// 侧边打开、收回的监听（还没有设置它们的地方）
	public interface OnOpenedListener {
	}

	public interface OnClosedListener {
	}

}
