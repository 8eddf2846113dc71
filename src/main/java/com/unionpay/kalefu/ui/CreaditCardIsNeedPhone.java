/*
 * Shows a form section whose slip switch controls a phone field and a remark field. The
 * constructor inflates the layout into this view and hides both fields when the switch starts
 * unchecked. It then hands later toggles to a PhoneVisibilityListener built with this view.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.unionpay.kalefu.R;

public class CreaditCardIsNeedPhone extends LinearLayout {

	private SlipButton needSwitch;

	MidarioInput phoneInput;
	EditText remarkInput;
	public CreaditCardIsNeedPhone(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		inflater.inflate(R.layout.creadcardisneedphone,this);
		needSwitch = (SlipButton) this.findViewById(R.id.btnNeedOrNot);
		phoneInput = (MidarioInput) findViewById(R.id.tfPhone);
		remarkInput = (EditText) findViewById(R.id.tfRemark);
		if(!needSwitch.isChecked()){
			phoneInput.setVisibility(View.GONE);
			remarkInput.setVisibility(View.GONE);
		}
		needSwitch.setOnToggleListener(new PhoneVisibilityListener(this));
	}


}
