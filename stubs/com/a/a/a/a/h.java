// Stand-in for the Sina Weibo share SDK's share API (IWeiboShareAPI); not the real SDK. The
// share service is not rebuilt: the Weibo app counts as installed only when the package manager
// has com.sina.weibo (a test installs it), and a share request is handed to that app by intent.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 微博分享接口
 */
public final class h {

	public static final String PACKAGE_NAME = "com.sina.weibo";

	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";

	private final Context context;

	private final String appKey;

	public h(Context context, String appKey) {
		this.context = context;
		this.appKey = appKey;
	}

	// 注册应用：微博已安装才成功
	public boolean a() {
		return b();
	}

	// 微博客户端是否已安装
	public boolean b() {
		try {
			this.context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 把分享请求交给微博客户端
	public boolean a(Activity activity, j request) {
		if (!b() || request == null || request.b == null || request.b.a == null) {
			return false;
		}
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage(PACKAGE_NAME);
		intent.putExtra("_weibo_appKey", this.appKey);
		intent.putExtra("_weibo_transaction", request.a);
		intent.putExtra(Intent.EXTRA_TEXT, request.b.a.g);
		activity.startActivity(intent);
		return true;
	}
}
