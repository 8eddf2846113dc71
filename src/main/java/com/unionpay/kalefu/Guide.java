/*
 * Shows the first-run guide: one inflated page per image in PAGES inside a ViewPager, with a row
 * of dots below it. The adapter, page-change and click listeners are handed this activity and
 * reach its pageViews and dots fields. Both the start button on the last page and the back key go
 * through handleClick, which closes the guide and then hands control back to the program.
 */
package com.unionpay.kalefu;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import lib.script.core.data.DataCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次运行的引导页：左右滑动的几页图片和页码圆点，最后一页的按钮结束引导，程序随后进入主界面。
 */
public class Guide extends Activity {

	// 引导结束时交给程序的回调
	static DataCallback callback = null;

	/**
	 * One page and one dot are built per entry, so adding an image here adds both.
	 */
	private static final int[] PAGES = { R.drawable.guide_one, R.drawable.guide_two, R.drawable.guide_three };

	List<View> pageViews = new ArrayList<View>();

	ImageView[] dots = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		LayoutInflater inflater = LayoutInflater.from(this);
		LinearLayout dotsView = (LinearLayout) findViewById(R.id.guideDots);
		dots = new ImageView[PAGES.length];
		for (int i = 0; i < PAGES.length; i++) {
			View page = inflater.inflate(R.layout.guide_page, null);
			((ImageView) page.findViewById(R.id.ivGuide)).setImageResource(PAGES[i]);
			// 最后一页有开始按钮
			if (i == PAGES.length - 1) {
				View start = page.findViewById(R.id.btnGuideStart);
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new GuideClickListener(this));
			}
			pageViews.add(page);
			dots[i] = new ImageView(this);
			dots[i].setPadding(6, 0, 6, 0);
			// Only the first dot starts with the highlighted image, matching the page the pager
			// opens on.
			dots[i].setImageResource(i == 0 ? R.drawable.pointy : R.drawable.pointh);
			dotsView.addView(dots[i]);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.guidePager);
		pager.setAdapter(new GuidePagerAdapter(this));
		pager.setOnPageChangeListener(new GuidePageChangeListener(this));
	}

	// 返回键同开始按钮：引导结束，程序进入主界面
	@Override
	public void onBackPressed() {
		handleClick();
	}

	// 开始按钮：关闭引导页，再通知程序
	void handleClick() {
		// finish runs first. The task is posted to this thread's Handler, so it runs after
		// handleClick has returned rather than inside the click or key handling.
		finish();
		new Handler().post(new GuideFinishTask(this));
	}
}
