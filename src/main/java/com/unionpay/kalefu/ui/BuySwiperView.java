/*
 * Holds the option and tab state in two booleans that both start true. Click listeners on the four
 * radio views, and a toggle listener on the SlipButton, each receive this view and work on its
 * package-visible fields. getViewValue reports the state to the script as 1 or 2.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.midario.client.frame.BaseActivity;
import com.unionpay.kalefu.R;

/**
 * 购买刷卡器的选项：两个选项（选项二带面板）、两个标签页、开关控制的面板
 */
public class BuySwiperView extends BaseView {

	boolean optionOneSelected = true;
	boolean tabOneSelected = true;
	View optionOneRadio;
	View optionTwoRadio;
	View optionTwoPanel;
	View tabOneRadio;
	View tabTwoRadio;
	View tabOnePanel;
	View tabTwoPanel;
	View togglePanel;

	public BuySwiperView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.buyswiperview, this);
		optionOneRadio = findViewById(R.id.btnBuyOptionOne);
		optionTwoRadio = findViewById(R.id.btnBuyOptionTwo);
		optionTwoPanel = findViewById(R.id.llBuyOptionTwo);
		tabOneRadio = findViewById(R.id.btnBuyTabOne);
		tabTwoRadio = findViewById(R.id.btnBuyTabTwo);
		tabOnePanel = findViewById(R.id.llBuyTabOne);
		tabTwoPanel = findViewById(R.id.llBuyTabTwo);
		togglePanel = findViewById(R.id.llBuyToggle);
		optionOneRadio.setOnClickListener(new BuySwiperOptionOneListener(this));
		optionTwoRadio.setOnClickListener(new BuySwiperOptionTwoListener(this));
		tabOneRadio.setOnClickListener(new BuySwiperTabOneListener(this));
		tabTwoRadio.setOnClickListener(new BuySwiperTabTwoListener(this));
		((SlipButton) findViewById(R.id.btnBuyToggle)).setOnToggleListener(new BuySwiperVisibilityListener(this));
	}

	/**
	 * "option"、"tab"：选中的选项、标签页（1或2）
	 */
	@Override
	public Object getViewValue(BaseActivity activity, View page, String name) {
		if (name.equals("option")) {
			// The value is a Double, the number type the script uses: option one gives 1.0,
			// anything else gives 2.0.
			return Double.valueOf(optionOneSelected ? 1 : 2);
		} else if (name.equals("tab")) {
			return Double.valueOf(tabOneSelected ? 1 : 2);
		}
		// Any other name gives null.
		return null;
	}
}
