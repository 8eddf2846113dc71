package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.unionpay.kalefu.MainMenu;

/**
 * 消息提醒小红点
 *
 */
public class ShowNewTextView extends TextView {

	public ShowNewTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Keeps the shared newIndicatorView in step with this dot. Showing any dot shows it. Hiding
	 * the notice or alarm dot hides it only when MainMenu's view of the other dot is already GONE.
	 */
	@Override
	public void setVisibility(int visibility) {

		super.setVisibility(visibility);
		
		if(visibility==View.VISIBLE){
			if(MainMenu.newIndicatorView != null){
				MainMenu.newIndicatorView.setVisibility(View.VISIBLE);
			}
		} else if ("notice".equals(getTag())){
			// 公告
			if (MainMenu.alarmNewView != null
					&& MainMenu.alarmNewView.getVisibility() == View.GONE) {
				if (MainMenu.newIndicatorView != null) {
					MainMenu.newIndicatorView.setVisibility(View.GONE);
				}
			}
		} else if ("alarm".equals(getTag())) {
			// 提醒设置
			if (MainMenu.noticeNewView != null
					&& MainMenu.noticeNewView.getVisibility() == View.GONE) {
				if (MainMenu.newIndicatorView != null) {
					MainMenu.newIndicatorView.setVisibility(View.GONE);
				}
			}
		}
	}
}
