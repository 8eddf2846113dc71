/*
 * A mobile-phone tile that works in one of two modes, picked by matching its view id against the
 * ids named btnThirdMobile and btnSecondMobile. A "selected" flag shows or hides the success icon
 * without applying any status background. An "items" status sets the background, icon and selected
 * flags as the other limit tiles do, and the mode decides the level background and icon for the
 * selected and status 1 looks.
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

public class LimitMobile extends ComplexImageLayout implements ViewDataListener {
	
	private int mainId;
	private int thirdId;
	private int secondId;

	public LimitMobile(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		layout.setBackgroundResource(R.drawable.limit_bglev3);
		mainImage.setImageResource(R.drawable.limit_item_mobile);
		
		final ClientEngine ceg = ClientEngine.getInstance();
		// Read after the superclass constructor, so it holds the id given in the XML attributes.
		this.mainId = this.getId();
		this.thirdId = ceg.getResourceId("btnThirdMobile", "id");
		this.secondId = ceg.getResourceId("btnSecondMobile", "id");

		// An id that matches neither name leaves mode unchanged and keeps the level 3 background.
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
	
	/**
	 * Accepts a Boolean or a Double. A Double counts as true only when its integer part is 1, so
	 * 1.0 is true and 2.0 is false, and any other type gives false.
	 */
	private boolean getSelectedFromJson(Object selected) {
		boolean r = false;
		if (selected instanceof Boolean) {
			r = ((Boolean)selected).booleanValue();
		} else if (selected instanceof Double) {
			Double dval = (Double)selected;
			r = dval.intValue() == 1;
		}
		return r;
	}

	@Override
	public final boolean updateView(BaseActivity aty, View view, String field,
			Object value) {
		boolean r = true;
		if (field.compareTo("selected") == 0) {
			if (value != null &&
					(value instanceof Boolean || 
							value instanceof Double)) {

				// Every accepted "selected" update first restores the background for the id's
				// level, which replaces any status background set earlier through "items".
				if (this.mainId == this.thirdId) {
					layout.setBackgroundResource(R.drawable.limit_bglev3);
					this.mode = 3;
				} else if (this.mainId == this.secondId) {
					layout.setBackgroundResource(R.drawable.limit_bglev2);
					this.mode = 2;
				}

				boolean selected = getSelectedFromJson(value);
				
				if (selected) {
					layout.setSelected(true);
					iconImage.setVisibility(View.VISIBLE);
					// A mode other than 2 or 3 shows the icon with whatever image it already had.
					switch (this.mode) {
					case 2:
						iconImage.setImageResource(R.drawable.limit_result_12);
						break;
					case 3:
						iconImage.setImageResource(R.drawable.limit_result_13);
						break;
					}
					mainImage.setSelected(true);
				} else {
					layout.setSelected(false);
					iconImage.setVisibility(View.INVISIBLE);
					mainImage.setSelected(false);
				}
			}
		} else if (field.compareTo("items") == 0) {
			JsonValue item = (JsonValue) value;
			if (item != null) {
				String status = (String) item.get("status");
				// "status" must be an integer string. For example, "2" gives the s2 background
				// with limit_result_2, while a non-numeric string makes parseInt throw
				// NumberFormatException. Status 0, 2 and 3 clear only mainImage's selection; the
				// layout keeps whatever selected flag it had.
				switch (Integer.parseInt(status)) {
				case 0:
					layout.setBackgroundResource(R.drawable.limit_itembg_s0_lall);
					iconImage.setVisibility(View.INVISIBLE);
					mainImage.setSelected(false);
					break;
					
				case 1:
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
			}
		}
		else {
			// Fields other than "selected" and "items" return false. Those two return true even
			// when the value is null or rejected.
			r = false;
		}
		return r;
	}
}
