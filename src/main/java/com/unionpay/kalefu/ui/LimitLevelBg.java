/*
 * Inflates a level background panel. Its drawable follows the levelId of pushed items, and a
 * "visibility" field shows or hides its inner container. Every updateView call returns false, even
 * when a field was applied.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.unionpay.kalefu.R;

public class LimitLevelBg extends BaseView {

	private String levelId = "";
	private LinearLayout levelBackground;
	private RelativeLayout levelContainer;
	
	public LimitLevelBg(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Custom Layout Logic.
		LayoutInflater.from(this.getContext()).inflate(R.layout.limitlevelbg, this);
	    // Both children come from the limitlevelbg layout inflated above, so these lookups must
	    // come after the inflate.
	    levelBackground = (LinearLayout)findViewById(R.id.llLevelBg);
	    
	    levelContainer = (RelativeLayout)findViewById(R.id.rlBg);
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		if (field.compareTo("items") == 0) {
			JsonValue item = (JsonValue) value;
			if (item != null) {
				// levelId may arrive as a number or a string, as for LimitLevelArrow: 2.0 becomes
				// "2". A missing levelId becomes "" and shows the level 0 background.
				Object oval = item.get("levelId");
				levelId = oval instanceof Double ? String.valueOf(((Double) oval).intValue())
						: oval instanceof String ? (String) oval : "";
				int imgId = 0;
				// Levels "0" to "3" each have their own drawable. Anything else, such as "5" or
				// "", falls back to the level 0 drawable.
				if (levelId.equals("0")) {
					imgId = R.drawable.bg_first_bg0;
				} else if (levelId.equals("1")) {
					imgId = R.drawable.bg_first_bg1;
				} else if (levelId.equals("2")) {
					imgId = R.drawable.bg_first_bg2;
				} else if (levelId.equals("3")) {
					imgId = R.drawable.bg_first_bg3;
				} else {
					imgId = R.drawable.bg_first_bg0;
				}
				levelBackground.setBackgroundResource(imgId);
			// Any non-null item update also marks this view selected.
			setSelected(true);
			}
		} else if (field.compareTo("visibility") == 0) {
			// The value must be a Double. 1.0 shows the container; any other number hides it with
			// GONE, so it also gives up its layout space.
			Double visibility = (Double) value;
			levelContainer.setVisibility((visibility == 1.0 ? View.VISIBLE
					: View.GONE));
		}
		return false;
	}
}
