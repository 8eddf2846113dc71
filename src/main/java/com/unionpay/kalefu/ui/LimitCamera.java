/*
 * A camera tile whose background, result icon and selected state follow a numeric status pushed
 * under "items". Its enabled state follows the "enabled" field. The hooks that read or bind values
 * do nothing.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;

public class LimitCamera extends ComplexImageLayout implements ViewDataListener {

	public LimitCamera(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		layout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_camera);
	}
	
	@Override
	public final Object getViewValue(BaseActivity aty, View view,
	        String field) {
		// Nothing is ever read back from this tile.
		return null;
	}

	@Override
	public final void bindViewData(BaseActivity aty, View view, JsonValue value) {
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		boolean r = true;
		if (field.compareTo("items") == 0) {
			// The item must be a JsonValue whose "status" is a string holding an integer. Text
			// that does not parse makes parseInt throw NumberFormatException, and numbers other
			// than 0 to 3 reach the default branch and leave the tile unchanged.
			JsonValue item = (JsonValue) value;
			if (item != null) {
				String status = (String) item.get("status");
				switch (Integer.parseInt(status)) {
				case 0:
					layout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(View.INVISIBLE);
					layout.setSelected(false);
					break;
					
				case 1:
					layout.setBackgroundResource(R.drawable.limit_bglev3);
					iconImage.setImageResource(R.drawable.limit_result_13);
					// Only status 1 selects the tile. Statuses 0, 2 and 3 clear the selection.
					layout.setSelected(true);
					iconImage.setVisibility(View.VISIBLE);
					break;
					
				case 2:
					layout.setBackgroundResource(R.drawable.limit_itembg_s2_lall);
					iconImage.setImageResource(R.drawable.limit_result_2);
					iconImage.setVisibility(View.VISIBLE);
					layout.setSelected(false);
					break;
					
				case 3:
					layout.setBackgroundResource(R.drawable.limit_itembg_s3_lall);
					iconImage.setImageResource(R.drawable.limit_result_3);
					iconImage.setVisibility(View.VISIBLE);
					layout.setSelected(false);
					break;
					
				default:
					break;
				}
			}
		} else if (field.compareTo("enabled") == 0 && value != null
				&& (value instanceof Boolean || value instanceof Double)) {
			boolean enabled = false;
			if (value instanceof Boolean) {
				enabled = (Boolean) value;
			} else if (value instanceof Double) {
				// A Double counts as enabled only when its integer part is 1, so 1.0 and 1.7
				// enable the tile while 0.0 and 2.0 disable it.
				enabled = ((Double) value).intValue() == 1;
			}
			setEnabled(enabled);
		} else {
			// Any other field returns false, so the caller knows nothing was applied.
			r = false;
		}
		return r;
	}
}
