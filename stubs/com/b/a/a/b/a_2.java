// Stand-in for the Sina Weibo auth SDK's AccessTokenKeeper; not the real SDK.
package com.b.a.a.b;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存访问令牌
 */
public final class a_2 {

	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";

	public static void a(Context context, com.b.a.a.a_2 token) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString("token", token.getToken());
		editor.putLong("expiresTime", token.getExpiresTime());
		editor.commit();
	}
}
