/*
 * Sets the layout background from the skin colour entry credit_title_bg_color. A value ending in
 * .png is treated as an image path and loaded with applyBackground; any other value is applied as
 * a colour. refreshSkin repeats this.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.midario.client.frame.model.SkinColor;
import com.unionpay.kalefu.skin.Skinnable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

/**
 * 皮肤化的RelativeLayout
 * 
 */
public class TakePhotoRelativeLayout extends RelativeLayout implements Skinnable {

	private Context context;
	private SkinHelper skinHelper;// 图片加载的工具类

	public TakePhotoRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		skinHelper = SkinHelperFactory.getInstance();
		this.context = context;
		applyBackground();
	}

	private void applyBackground() {
		SkinColor color = ThemeUtils.loadSkinColor("credit_title_bg_color", TakePhotoRelativeLayout.this.context);
		// A missing colour entry leaves the background as it is.
		if(color != null){
			String colorStr = color.getValue();
			if(colorStr != null && colorStr.endsWith(".png")){
				// The folder is the part before the first underscore, so credit_bg.png becomes
				// credit/credit_bg.png, and a name with no underscore such as bg.png becomes
				// bg.png/bg.png.
				String prefix = colorStr.split("_")[0] + "/";
				colorStr = prefix + colorStr;
				skinHelper.applyBackground(colorStr, this,-1);
				return;
			}
			// Values that do not end in .png, including null, go to applyBackgroundColor.
			skinHelper.applyBackgroundColor(colorStr, this);
		}
	}

	@Override
	public final void refreshSkin() {
		applyBackground();
	}

}
