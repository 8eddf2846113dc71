package com.unionpay.kalefu.ui.skin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Positive button of the Tencent Weibo install dialog: it opens the app's market listing so the
 * user can install it.
 */
final class WeiboInstallListener implements DialogInterface.OnClickListener {
	
	WeiboInstallListener(ShareManager manager, Context context){
		// Keeps the caller's context, which then starts the store activity and shows the toast.
		this.context = context;
		this.shareManager = manager;
	}
	final ShareManager shareManager;
	final Context context;

	/**
	 * Dismisses before opening the market page; when nothing handles the market scheme a toast
	 * says so.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Uri uri = Uri.parse("market://details?id=com.tencent.WBlog");
		Intent download = new Intent(Intent.ACTION_VIEW, uri);
		try {
			this.context.startActivity(download);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this.context, "未找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}

}
