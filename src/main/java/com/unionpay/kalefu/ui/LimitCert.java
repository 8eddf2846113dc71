/*
 * A certificate tile that works in one of two modes, chosen in the constructor by comparing its
 * view id with the ids named btnThirdCert and btnSecondCert. Status updates under "items" set the
 * background, result icon and selected flags, and for status 1 the mode picks the background and
 * icon. The "enabled" field turns the whole tile on or off.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import lib.script.core.data.JsonValue;
import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.ui.ViewDataListener;
import com.unionpay.kalefu.R;

public class LimitCert extends ComplexImageLayout implements ViewDataListener {
	
	private int mainId;
	private int thirdId;
	private int secondId;

	public LimitCert(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		layout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_cert);
		
		final ClientEngine ceg = ClientEngine.getInstance();
		// Read after the superclass constructor, so it holds the id given in the XML attributes.
		// Comparing it with ids looked up by name tells which button this tile is.
		this.mainId = this.getId();
		this.thirdId = ceg.getResourceId("btnThirdCert", "id");
		this.secondId = ceg.getResourceId("btnSecondCert", "id");

		// An id that matches neither name leaves mode unchanged and keeps the level 3 background
		// set above.
		if (this.mainId == this.thirdId) {
			layout.setBackgroundResource(R.drawable.limit_bglev3);
			this.mode = 3;
		} else if (this.mainId == this.secondId) {
			layout.setBackgroundResource(R.drawable.limit_bglev2);
			this.mode = 2;
		}
	}

	@Override
	public final Object getViewValue(BaseActivity aty, View view,
	        String field) {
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
			JsonValue item = (JsonValue) value;
			if (item != null) {
				String status = (String) item.get("status");
				switch (Integer.parseInt(status)) {
				case 0:
					layout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(View.INVISIBLE);
					mainImage.setSelected(false);
					break;
					
				case 1:
					// A mode other than 2 or 3 keeps the current background and icon image, but
					// the icon is still made visible.
					switch (this.mode) {
					case 2:
						layout.setBackgroundResource(R.drawable.limit_bglev2);
						iconImage.setImageResource(R.drawable.limit_result_12);
						break;
					case 3:
						layout.setBackgroundResource(R.drawable.limit_bglev3);
						iconImage.setImageResource(R.drawable.limit_result_13);
						break;
					}
					
					layout.setSelected(true);
					iconImage.setVisibility(View.VISIBLE);
					mainImage.setSelected(true);
					break;
					
				case 2:
					layout.setBackgroundResource(R.drawable.limit_itembg_s2_lall);
					iconImage.setImageResource(R.drawable.limit_result_2);
					iconImage.setVisibility(View.VISIBLE);
					mainImage.setSelected(false);
					break;
					
				case 3:
					layout.setBackgroundResource(R.drawable.limit_itembg_s3_lall);
					iconImage.setImageResource(R.drawable.limit_result_3);
					iconImage.setVisibility(View.VISIBLE);
					mainImage.setSelected(false);
					break;
					
				default:
					break;
				}
				
				// Checks this tile's own selected state, not the inner layout's. When it is set,
				// the background returns to the level picked by id, replacing the status
				// background chosen above, such as limit_itembg_s2_lall for status 2.
				if (isSelected()) {
					if (this.mainId == this.thirdId) {
						layout.setBackgroundResource(R.drawable.limit_bglev3);
						this.mode = 3;
					} else if (this.mainId == this.secondId) {
						layout.setBackgroundResource(R.drawable.limit_bglev2);
						this.mode = 2;
					}
				}
			}
		} else if (field.compareTo("enabled") == 0 && value != null
				&& (value instanceof Boolean || value instanceof Double)) {
			boolean enabled = false;
			if (value instanceof Boolean) {
				enabled = (Boolean) value;
			} else if (value instanceof Double) {
				enabled = ((Double) value).intValue() == 1;
			}
			setEnabled(enabled);
		} else {
			r = false;
		}
		return r;
	}
}
