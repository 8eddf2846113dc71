/*
 * Shows an arrow image for a level. It builds a drawable name from the "levelId" of pushed items
 * and looks that name up at runtime.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;

public class LimitLevelArrow extends BindableImageView {

	public LimitLevelArrow(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		boolean r = true;
		if (field.compareTo("items") == 0) {
			JsonValue values = (JsonValue) value;
			if (values != null) {
				String status = "";
				// A numeric 2.0 becomes "2", giving limit_lev_2. Any other type leaves the suffix
				// empty, giving limit_lev_.
				Object oval = values.get("levelId");
				if (oval instanceof Double) {
					Double dval = (Double) oval;
					status = String.valueOf(dval.intValue());
				} else if (oval instanceof String) {
					status = (String) oval;
				}
				String str = "limit_lev_" + status;
				final ClientEngine ceg = ClientEngine.getInstance();
				int resId = ceg.getResourceId(str, "drawable");
				// The image changes only for a positive resource id; otherwise the current image
				// stays.
				if (resId > 0) {
					setImageResource(resId);
				}
			}
		} else {
			r = false;
		}
		return r;
	}

}
