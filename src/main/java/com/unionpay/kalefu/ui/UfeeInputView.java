/*
 * Inflates a switch-controlled date and time input block and wires its SlipButton to
 * UfeeInputSwitchListener. The android:tag attribute from the XML is read as a string and handed
 * to the switch. On the UfeeQueryPay page the tips text is replaced and tipsEnabled is turned off.
 * updateView ignores its arguments and returns false.
 */
package com.unionpay.kalefu.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;

public class UfeeInputView extends BaseItemView {
	View dateView = null;
	View timeView = null;
	private SlipButton switchButton;
	LinearLayout timeLayout;
	private String tag = "";
	boolean tipsEnabled = true;
	public UfeeInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.ufeeinputview, this);
		// getAttributeValue returns null when the XML has no android:tag, and that null is what
		// setTagValue receives.
		tag = attrs
		        .getAttributeValue(
		                	"http://schemas.android.com/apk/res/android", "tag");
		switchButton = (SlipButton) findViewById(R.id.btnAlarmSwitch);

		TextView tfTips = (TextView) findViewById(R.id.tfTips);
		if (ClientEngine.getInstance() != null && ClientEngine
		        .getInstance()
		        .getActivity().getCurrentPage()
		        .getName()
		        .equalsIgnoreCase("UfeeQueryPay")) {
			tfTips.setText(R.string.ufee_tips);
			tipsEnabled = false;
		}

		switchButton.setTagValue(tag);
		timeLayout = (LinearLayout) findViewById(R.id.llInputTimeLayout);
		dateView = timeLayout.findViewById(R.id.spDate);
		timeView = timeLayout.findViewById(R.id.spTime);
		switchButton.reset();
		switchButton.setOnToggleListener(new UfeeInputSwitchListener(this));
	}

	@Override
	public final boolean updateView(BaseActivity activity, View parent, String name,
	        Object value) {
		return false;
	}
}
