/*
 * Declares the skin-loading operations: each takes a skin image or colour name and applies it to a
 * view. The int resource IDs are the fallbacks used when the skin has no such entry. Several
 * methods return the Drawable or String they applied. The interface holds no state; each
 * implementation decides how names are looked up.
 */
package com.unionpay.kalefu.ui;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 皮肤资源加载：从当前皮肤取图片或颜色设到视图上，取不到时用给定的资源
 */
public interface SkinHelper {

	void applyStateBackground(String imagePair, View view, int drawableResourceID, int selectedResourceID);

	void applyStateImage(String imagePair, ImageView imageView, int drawableResourceID, int selectedResourceID);

	String applyTextColor(String colorStr, TextView colorView);

	String applySkinBackgroundColor(String file, String key, View view);

	String applySkinTextColor(String file, String key, TextView textView);

	void applyBackgroundColor(String textStr, View colorView);

	Drawable applyBackground(String imageStr, View paramView, int resourceId);

	Drawable applyImage(String imageStr, ImageView imageView, int paramInt);

	Drawable applyBackgroundWithDensity(String imageStr, View imageView, int drawableResourceID, int density);
}
