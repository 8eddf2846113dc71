/*
 * Image view that registers itself as the application's ktView when its application context is an
 * HpApplication. Its visibility and activated state are then set by show for the current skin key,
 * or by showActivated.
 */
package com.unionpay.kalefu.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.unionpay.kalefu.app.HpApplication;

/**
 * 卡通（KT）皮肤的浮层：卡通刷卡器插入时激活显示，换回其他皮肤时隐藏
 */
public class FloatingView extends ImageView {

	public FloatingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Under any other application context, nothing is registered.
		if (context.getApplicationContext() instanceof HpApplication) {
			((HpApplication) context.getApplicationContext()).ktView = this;
		}
	}

	/**
	 * 按当前皮肤显示：卡通皮肤时显示（未激活），其他皮肤时隐藏
	 */
	public void show(String skinKey) {
		setActivated(false);
		// The view is visible only when the key contains skin_kt; a null key hides it. The
		// activated state is cleared in every case.
		setVisibility(skinKey != null && skinKey.contains("skin_kt") ? View.VISIBLE : View.GONE);
	}

	/**
	 * 卡通刷卡器已插入：激活并显示
	 */
	public void showActivated() {
		setActivated(true);
		setVisibility(View.VISIBLE);
	}
}
