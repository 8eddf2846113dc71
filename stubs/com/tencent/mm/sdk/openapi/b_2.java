// Stand-in for the WeChat open SDK's IWXAPI; not the real SDK. The share service is not rebuilt:
// WeChat counts as installed only when the package manager has com.tencent.mm (a test installs
// it), as supporting the share API when that package's versionCode is at least
// MIN_SUPPORTED_VERSION, and a send request is handed to that app by intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 微信接口
 */
public final class b_2 {

	public static final String PACKAGE_NAME = "com.tencent.mm";

	public static final String ACTION_SEND = "com.tencent.mm.sdk.openapi.ACTION_SEND_MESSAGE";

	// 支持分享接口的最低客户端版本
	public static final int MIN_SUPPORTED_VERSION = 0x21020001;

	private final Context context;

	private String appId;

	b_2(Context context, String appId) {
		this.context = context;
		this.appId = appId;
	}

	private PackageInfo installedInfo() {
		try {
			return this.context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	// 注册应用：微信已安装才成功
	public boolean a(String appId) {
		this.appId = appId;
		return a();
	}

	// 微信客户端是否已安装
	public boolean a() {
		return installedInfo() != null;
	}

	// 微信客户端是否支持分享接口
	public boolean b() {
		PackageInfo info = installedInfo();
		return info != null && info.versionCode >= MIN_SUPPORTED_VERSION;
	}

	// 把发送请求交给微信客户端
	public boolean a(d req) {
		if (!b() || req == null || req.b == null) {
			return false;
		}
		Intent intent = new Intent(ACTION_SEND);
		intent.setPackage(PACKAGE_NAME);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("_wxapi_appid", this.appId);
		intent.putExtra("_wxapi_transaction", req.a);
		intent.putExtra("_wxapi_scene", req.c);
		intent.putExtra(Intent.EXTRA_TEXT, req.b.mediaObject != null ? req.b.mediaObject.text : null);
		intent.putExtra("_wxapi_description", req.b.description);
		this.context.startActivity(intent);
		return true;
	}
}
