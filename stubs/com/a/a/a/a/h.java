// Stand-in for the Weibo share SDK's share API (written from the app's calls; not the real SDK).
// Weibo counts as installed when the package manager has com.sina.weibo, the package that the
// app's own download offer names; an accepted share hands the text to that app.
package com.a.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 微博分享接口
 */
public final class h {

	private final Context context;

	public h(Context context, String appKey) {
		this.context = context;
	}

	// 注册应用：微博已安装才成功
	public boolean a() {
		return b();
	}

	// 微博客户端是否已安装
	public boolean b() {
		try {
			this.context.getPackageManager().getPackageInfo("com.sina.weibo", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 分享：已安装且有文字才接受，文字交给微博客户端
	public boolean a(Activity activity, j request) {
		if (!b() || request == null || request.b == null || request.b.a == null) {
			return false;
		}
		activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.sina.weibo")
				.setType("text/plain").putExtra(Intent.EXTRA_TEXT, request.b.a.g));
		return true;
	}
}
