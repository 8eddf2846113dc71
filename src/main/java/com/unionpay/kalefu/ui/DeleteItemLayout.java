/*
 * Wraps one list row so it can be swiped to reveal a delete control and later shrunk and removed.
 * The constructor inflates the delete layout around the given inner view, picks the starting look,
 * and hands touches to SwipeTouchListener and the delete button to DeleteClickListener. Those call
 * back into restoreState, showDeleteState and startCollapse, while DeleteHandler reads items,
 * adapter and position to remove the row. The touch start point and time live in fields here so
 * the listener keeps them between events.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.unionpay.kalefu.R;

import java.util.List;

public final class DeleteItemLayout extends LinearLayout {

	/**
	 * Shared by every row: DeleteClickListener stores the tapped row's height here and
	 * startCollapse sends it, so with the default -1 the shrink skips straight to removal.
	 */
	static int deletedHeight = -1;
	/**
	 * downX, downY and downTime are written on ACTION_DOWN by SwipeTouchListener and read on later
	 * events of the same gesture.
	 */
	float downX = 0;
	float downY = 0;
	View contentView = null;
	int position;
	View deleteLayout = null;
	private View deleteButton = null;
	public String state = "gone";
	Long downTime = 0L;
	Handler handler = null;
	List items = null;
	BaseAdapter adapter = null;

	/**
	 * A 4x5 ColorMatrix with ones on the diagonal leaves colors unchanged, so applying it undoes
	 * the grayscale filter from showDeleteState.
	 */
	public static final float[] IDENTITY_MATRIX = {
	        1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0 };

	public DeleteItemLayout(final Context context, int position,
	        View contentView, View innerView, final TextView textView,
	        final View targetLayout, List items,
	        BaseAdapter adapter, final boolean disableAnimation,
	        final ImageView disableImage, final boolean hasListImage) {
		super(context);
		this.contentView = contentView;
		this.items = items;
		this.position = position;
		this.adapter = adapter;
		this.handler = new DeleteHandler(this);

		final Animation cAnimation = AnimationUtils
		        .loadAnimation(context, R.anim.fade);

		final Animation outAnimation = AnimationUtils.loadAnimation(context,
		        R.anim.linearlayout_fadeout);

		LayoutInflater.from(getContext()).inflate(R.layout.delete_layout, this);
		LinearLayout innerLayout = (LinearLayout) findViewById(R.id.llInner);
		innerLayout.addView(innerView);

		deleteLayout = ((RelativeLayout) findViewById(R.id.llDelete));
		deleteButton = (LinearLayout) findViewById(R.id.btnDelete);
		// With disableAnimation the row starts in delete state, and the touch listener gets the
		// same flag as disabled, so no swipe can hide it again.
		if (disableAnimation) {
			showDeleteState(textView, targetLayout, disableImage,
			        hasListImage);
		} else {
			restoreState(textView, targetLayout, disableImage, hasListImage);

		}

		this.setOnTouchListener(new SwipeTouchListener(this, disableAnimation,
		        targetLayout, position, cAnimation, outAnimation, textView,
		        disableImage, hasListImage));

		deleteButton.setOnClickListener(new DeleteClickListener(this, this,
		        position));

	}

	void restoreState(final TextView textView, final View targetLayout,
	        final ImageView disableImage, final boolean hasListImage) {
		deleteLayout.setVisibility(View.GONE);
		textView.setTextColor(Color.parseColor("#5E5E5E"));
		if (targetLayout != null) {
			// The margin cast requires targetLayout to sit inside a LinearLayout whenever
			// hasListImage is set.
			if (hasListImage) {
				targetLayout.setBackgroundColor(Color.parseColor("#00000000"));
				((LinearLayout.LayoutParams) targetLayout.getLayoutParams())
				        .setMargins(0, 0, 0, 0);
			}
			targetLayout.setVisibility(View.VISIBLE);
		}
		if (disableImage != null) {
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
			        IDENTITY_MATRIX);
			disableImage.setColorFilter(filter);
		}
	}

	void showDeleteState(final TextView textView, final View targetLayout,
	        final ImageView disableImage, final boolean hasListImage) {
		deleteLayout.setVisibility(View.VISIBLE);
		textView.setTextColor(Color.parseColor("#B3B3B3"));
		if (targetLayout != null) {
			targetLayout.setVisibility(View.GONE);
		}
		if (disableImage != null) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			ColorMatrixColorFilter filter = new ColorMatrixColorFilter(
			        matrix);
			disableImage.setColorFilter(filter);
		}
		// This branch can show targetLayout again right after the line above hid it; without a
		// list image it stays hidden.
		if (hasListImage && targetLayout != null) {
			targetLayout
			        .setBackgroundResource(R.drawable.input);
			targetLayout.setPadding(1, 1, 1, 1);
			int size = (int) TypedValue.applyDimension(
			        TypedValue.COMPLEX_UNIT_DIP, 40f,
			        getResources().getDisplayMetrics());
			((LinearLayout.LayoutParams) targetLayout.getLayoutParams())
			        .setMargins(0, 0, size, 0);
			targetLayout.setVisibility(View.VISIBLE);
		} else if (targetLayout != null) {
			targetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Starts the shrink chain at the shared deletedHeight, which DeleteClickListener sets just
	 * before calling this.
	 */
	public final void startCollapse() {
		Message message = new Message();
		message.arg1 = deletedHeight;
		handler.sendMessage(message);
	}

}
