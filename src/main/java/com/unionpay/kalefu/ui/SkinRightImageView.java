/*
 * Shows a right-hand icon chosen by the view's tag. The tag is looked up in a table that maps skin
 * paths to bundled drawables, and when it is found the skin image is loaded with that drawable as
 * placeholder. refreshSkin repeats the lookup and the load.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.unionpay.kalefu.R;
import com.unionpay.kalefu.skin.Skinnable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 右侧图标皮肤化的控件
 * 
 */
public class SkinRightImageView extends ImageView implements Skinnable {

	private String skinTag;
	/**
	 * Per-instance table filled in the constructor; its keys are the only tags this view will ever
	 * load.
	 */
	private Map<String, Integer> iconMap = Collections.synchronizedMap(new HashMap<String, Integer>());

	public SkinRightImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iconMap.put("main/right_record.png", R.drawable.right_record);
		iconMap.put("main/right_sksl.png", R.drawable.right_sksl);
		iconMap.put("main/right_billing.png", R.drawable.right_billing);
		iconMap.put("main/right_inbox.png", R.drawable.right_inbox);
		iconMap.put("main/right_security.png", R.drawable.right_security);
		skinTag = (String) this.getTag();
		refreshSkin();
	}

	@Override
	public final void refreshSkin() {
		// A null tag or one missing from the table leaves the image untouched, so an unlisted path
		// such as main/right_other.png loads nothing.
		if (skinTag != null) {
			if (iconMap.containsKey(skinTag)) {
				ImageLoaderHelper.getInstance().loadImageWithDensity(this,
						skinTag, iconMap.get(skinTag), 320);
			}
		}
	}

}
