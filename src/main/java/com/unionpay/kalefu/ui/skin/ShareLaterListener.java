/*
 * Negative button of the Tencent Weibo install dialog; a click only dismisses the dialog.
 */
package com.unionpay.kalefu.ui.skin;

import android.content.DialogInterface;

final class ShareLaterListener implements DialogInterface.OnClickListener {
	
	ShareLaterListener(ShareManager manager){
		this.shareManager = manager;
	}
	final ShareManager shareManager;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
