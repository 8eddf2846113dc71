// Stand-in for the WeChat SDK's API (written from the app's calls; not the real SDK). The share
// service is not rebuilt: WeChat counts as installed, and as supporting sharing, when the package
// manager has com.tencent.mm (this SDK's own package); an accepted send hands the text to that app.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

/**
 * 微信接口
 */
public final class b_2 {

	private final Context context;

	b_2(Context context) {
		this.context = context;
	}

	// 注册应用：微信已安装才成功
	public boolean a(String appId) {
		return a();
	}

	// 微信客户端是否已安装
	public boolean a() {
		try {
			this.context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	// 是否支持分享：已安装即支持
	public boolean b() {
		return a();
	}

	// 发送：已安装且有文字才接受，文字交给微信客户端
	public boolean a(d req) {
		if (!b() || req == null || req.b == null || req.b.mediaObject == null) {
			return false;
		}
		this.context.startActivity(new Intent(Intent.ACTION_SEND).setPackage("com.tencent.mm")
				.setType("text/plain").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
				.putExtra(Intent.EXTRA_TEXT, req.b.mediaObject.text));
		return true;
	}
}
