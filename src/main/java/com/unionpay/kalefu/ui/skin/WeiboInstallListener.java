package com.unionpay.kalefu.ui.skin;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class WeiboInstallListener implements DialogInterface.OnClickListener {
	
	WeiboInstallListener(ShareManager manager, Context context){
		this.context = context;
		this.shareManager = manager;
	}
	final ShareManager shareManager;
	final Context context;

	/**
	 * Dismisses before opening the market page; startActivity throws ActivityNotFoundException if
	 * nothing handles the market scheme.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Uri uri = Uri.parse("market://details?id=com.tencent.WBlog");
		Intent download = new Intent(Intent.ACTION_VIEW, uri);
		this.context.startActivity(download);
	}

}
