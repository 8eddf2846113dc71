/*
 * Behaves like its parent controller page, then asks the window to show the soft keyboard as soon
 * as the page opens.
 */
package com.unionpay.kalefu;

import android.os.Bundle;
import android.view.WindowManager;

/**
 * 输入页（ChangePassword）：打开时即显示软键盘
 */
public class InputOnActivity extends SwiperController {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}
}
