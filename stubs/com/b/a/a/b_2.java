// Stand-in for the Sina Weibo auth SDK's entry class (Weibo); not the real SDK. The sign-in
// service is not rebuilt: authorisation answers "cancelled" unless a test sets a grant.
package com.b.a.a;

import android.app.Activity;
import android.os.Bundle;

/**
 * 微博授权入口
 */
public final class b_2 {

	// 测试给出的授权结果（access_token、expires_in）；为 null 时按用户取消处理
	public static Bundle grant = null;

	private b_2() {
	}

	// 应用的 key、回调地址与权限范围只由真正的授权服务使用
	public static b_2 a(String appKey, String redirectUrl, String scope) {
		return new b_2();
	}

	// 授权：结果交给监听
	public void a(Activity activity, f listener) {
		if (grant == null) {
			listener.a();
		} else {
			listener.a(new Bundle(grant));
		}
	}
}
