/*
 * Dialog whose static fields are shared with KalefuDialogBuilder and DotsRunnable. instance holds
 * the latest built dialog, running keeps the dots thread looping, and dotCount carries the current
 * dot count.
 */
package com.unionpay.kalefu.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.R;

public final class LoadingDialog extends Dialog {

	public LoadingDialog(final Context context) {
		super(context, R.style.HPDialog);
	}

	public LoadingDialog() {
		super(ClientEngine.getInstance().getActivity());
	}

	/**
	 * Dismisses the stored instance and clears running, which ends the dots thread after its
	 * current cycle.
	 */
	public final void cancel() {
		super.cancel();
		instance.dismiss();
		running = false;
	}

	protected final void onCreate(final Bundle bundle) {
		super.onCreate(bundle);
	}

	public final void show() {
		super.show();
	}

	
	static LoadingDialog instance;
	static int dotCount = 1;
	static boolean running = true;
}
