/*
 * Shows swipe progress as a page count out of ten. When the framework calls updateView with the
 * name text, the value becomes the current page, the progress bar child is looked up, and a new
 * thread runs a ProgressRunnable for this view. showNumber moves the page label to that page's
 * slot and sets its text, fading it in the first time.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;

import lib.script.core.data.JsonValue;

public class SwiperCardProgress extends RelativeLayout implements ViewDataListener{
	ProgressBar progressBar = null;
	Handler handler = null;
	int page = 1;
	AlphaAnimation fadeAnimation = null;
	
	int progress = 0;
	public SwiperCardProgress(Context context, AttributeSet attrs) {
		super(context,attrs);
		handler = new Handler();
	}

	/**
	 * 把页码文字移动到当前页的位置，第一次显示时淡入
	 */
	static void showNumber(SwiperCardProgress view) {
		TextView numberView = (TextView) view.findViewById(R.id.tfNumber);
		// The width is split into ten steps, and the label is placed at the start of the current
		// one: width 500 and page 3 give a step of 50, a left margin of 100 plus five_dp, and the
		// text 3/10.
		int step = view.getWidth() / 10;
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) numberView.getLayoutParams();
		params.leftMargin = view.page * step - step + view.getResources().getDimensionPixelSize(R.dimen.five_dp);
		numberView.setLayoutParams(params);
		numberView.setText(String.format("%d/10", Integer.valueOf(view.page)));
		// fadeAnimation is created only once per view, so the fade-in and the switch to VISIBLE
		// happen on the first call alone.
		if (view.fadeAnimation == null) {
			view.fadeAnimation = new AlphaAnimation(0.1F, 1.0F);
			view.fadeAnimation.setDuration(200L);
			numberView.setVisibility(View.VISIBLE);
			numberView.startAnimation(view.fadeAnimation);
		}
	}

	@Override
	public final Object getViewValue(BaseActivity activity, View view, String screenPath) {
		return null;
	}
	@Override
	public final void bindViewData(BaseActivity activity, View view, JsonValue param) {
		
	}
	@Override
	public final boolean updateView(BaseActivity activity, View view, String screenPath, Object data) {
		if(screenPath.equals("text")){
			// Accepts numbers or numeric strings and truncates, so 3.0 becomes page 3; a
			// non-numeric value throws NumberFormatException.
			page = (int)Double.parseDouble(data+"");
			this.progressBar = (ProgressBar)this.findViewById(R.id.progress);
			// Each text update starts another thread, named after this class.
			new Thread(new ProgressRunnable(this),this.getClass().getName()).start();			
		}
		
		return false;
	}

}
