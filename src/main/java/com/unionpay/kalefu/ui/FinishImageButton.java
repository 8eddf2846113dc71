/*
 * An image button colored by the current skin: the theme is applied at construction and again on
 * each refreshSkin, both times from the same color file and key.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.unionpay.kalefu.skin.Skinnable;

public class FinishImageButton extends ImageButton implements Skinnable {

	public FinishImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		applyColorTheme();
	}
	
	private void applyColorTheme() {
		ImageLoaderHelper.getInstance().loadImageFromPath(this, "public/public_color.txt", "public_title_button_notselected_color");
	}

	@Override
	public final void refreshSkin() {
		applyColorTheme();
	}

}
