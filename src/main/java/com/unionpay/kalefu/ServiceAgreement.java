/*
 * Shows the service agreement layout, whose close button ends the activity through its click
 * listener.
 */
package com.unionpay.kalefu;

import android.app.Activity;
import android.os.Bundle;

/**
 * 服务协议界面，关闭按钮结束界面
 */
public class ServiceAgreement extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serviceagreement);
		findViewById(R.id.btnAgreementClose).setOnClickListener(new ServiceAgreementCloseListener(this));
	}
}
