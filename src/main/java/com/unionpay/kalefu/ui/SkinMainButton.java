/*
 * Sets this button's background from the skin named in its layout tag: a "normal@@pressed" tag
 * gets a state background, and any other tag gets a single image. Two known main-screen tags get
 * bundled fallbacks; every other tag passes -1.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

public class SkinMainButton extends Button implements Skinnable {

	private SkinHelper skinResolver;
	private String skinTag;
	
	public SkinMainButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.skinResolver = SkinHelperFactory.getInstance();
		this.skinTag = (String) super.getTag();
		this.applySkin();
	}

	private void applySkin() {
		int[] resArray = {-1, -1};
		if ("main/app_add.png@@main/app_addhover.png".equals(this.skinTag)) {
			resArray = new int[] { R.drawable.app_add, R.drawable.app_addhover };
		} else if ("main/set.png@@main/sethover.png".equals(this.skinTag)) {
			resArray = new int[] { R.drawable.set, R.drawable.sethover };
		}
		// Both branches pass the full tag; for a single image, only the first fallback id is used.
		if(this.skinTag.contains("@@")){
			skinResolver.applyStateBackground(this.skinTag, this, resArray[0],resArray[1]);
		}else{
			skinResolver.applyBackground(this.skinTag, this, resArray[0]);
		}
		
	}
	
	@Override
	public final void refreshSkin() {
		this.applySkin();
	}
}
