/*
 * Colors its text from a skin value named by the layout tag "file@@key", at construction and on
 * refreshSkin. When the skin has no value, it uses the fixed color #89B6E6.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

import com.unionpay.kalefu.skin.Skinnable;

public class SkinLeftTextViewColor extends TextView implements Skinnable {

	private Context context = null;

	// 皮肤处理
	private SkinHelper skinResolver;

	private String skinTag;
	
	public SkinLeftTextViewColor(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		this.skinResolver = SkinHelperFactory.getInstance();
		this.skinTag = (String) super.getTag();
		this.applyTextColor();
	}

	private void applyTextColor() {
		if (this.skinTag != null) {
			// Tags that do not split into exactly two parts are skipped, which leaves the text
			// color unchanged.
			String[] tagArray = skinTag.split("@@");
			if (tagArray != null && tagArray.length == 2) {
				String colorStr = skinResolver.applySkinTextColor(tagArray[0],
						tagArray[1], this);
				if (colorStr == null) {
					this.setTextColor(Color.parseColor("#89B6E6"));
				}
			}
		}
	}

	@Override
	public final void refreshSkin() {
		this.applyTextColor();
	}
}
