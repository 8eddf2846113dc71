package com.unionpay.kalefu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 皮肤资源加载：从当前皮肤取图片或颜色设到视图上，取不到时用给定的资源
 */
public interface SkinHelper {

	void applyStateBackground(String textColor, View view, int drawableResourceID, int selectedResourceID);

	void applyStateImage(String textColor, ImageView imageView, int drawableResourceID, int selectedResourceID);

	String applyTextColor(String colorStr, TextView colorView);

	String applySkinBackgroundColor(String imageStr, String color, View textView);

	String applySkinTextColor(String imageStr, String color, TextView textView);

	void applyBackgroundColor(String textStr, View colorView);

	Drawable applyBackground(String imageStr, View paramView, int resourceId);

	Drawable applyImage(String imageStr, ImageView imageView, int paramInt);

	Drawable applyBackgroundWithDensity(String imageStr, View imageView, int drawableResourceID, int density);
}
