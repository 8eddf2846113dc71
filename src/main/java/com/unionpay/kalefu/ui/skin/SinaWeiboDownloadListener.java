/*
 * Dialog button handler that dismisses the dialog and then asks the engine's current activity to
 * open the market details page for the package named in the URI.
 */
package com.unionpay.kalefu.ui.skin;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.midario.client.frame.ClientEngine;

/**
 * 新浪微博未安装时的“下载”按钮：关闭对话框并打开市场页面；没有应用市场时提示
 */
final class SinaWeiboDownloadListener implements DialogInterface.OnClickListener {

	SinaWeiboDownloadListener(ShareManager manager) {
		this.shareManager = manager;
	}

	final ShareManager shareManager;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The dialog is closed first, so it is gone whichever way the launch ends.
		dialog.dismiss();
		Uri uri = Uri.parse("market://details?id=com.sina.weibo");
		Intent download = new Intent(Intent.ACTION_VIEW, uri);
		try {
			ClientEngine.getInstance().getActivity().startActivity(download);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(ClientEngine.getInstance().getActivity(), "未找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}

}
