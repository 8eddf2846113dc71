/*
 * Stores owner in the application's activities map under MidarioInput.storageKey. It then starts
 * the contacts picker with request code 3331. The store happens before the launch, so the input is
 * already recorded when the result comes back.
 */
package com.unionpay.kalefu.ui;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.app.HpApplication;

/**
 * 通讯录按钮：记下要填的输入框，打开联系人选择（请求3331，结果由页面交回ResultCallback）
 */
final class ContactClickListener implements View.OnClickListener {
	final MidarioInput owner;

	ContactClickListener(MidarioInput owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// The current activity must be non-null and its application must be an HpApplication, or
		// the next line throws.
		Activity activity = ClientEngine.getInstance().getActivity();
		((HpApplication) activity.getApplication()).activities.put(MidarioInput.storageKey, owner);
		activity.startActivityForResult(new Intent(Intent.ACTION_PICK,
				ContactsContract.Contacts.CONTENT_URI), 3331);
	}
}
