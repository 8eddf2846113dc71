// Stand-in for the Weibo sign-in SDK's entry class (written from the app's calls; not the real
// SDK). The sign-in service is not rebuilt: sign-in is accepted, with a fresh token, when Weibo
// is installed (as the share stand-in com.a.a.a.a.h finds it), and refused as cancelled otherwise.
package com.b.a.a;

import android.app.Activity;
import android.os.Bundle;

import java.util.UUID;

/**
 * 微博授权入口
 */
public final class b_2 {

	private b_2() {
	}

	public static b_2 a(String appKey, String redirectUrl, String scope) {
		return new b_2();
	}

	// 授权：结果交给监听
	public void a(Activity activity, f listener) {
		if (!new com.a.a.a.a.h(activity, null).b()) {
			listener.a();
			return;
		}
		Bundle values = new Bundle();
		values.putString("access_token", UUID.randomUUID().toString());
		values.putString("expires_in", "3600");
		listener.a(values);
	}
}
