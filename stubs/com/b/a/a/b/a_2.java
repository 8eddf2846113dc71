// Stand-in for the Weibo sign-in SDK's token keeper (written from the app's calls; not the real SDK).
package com.b.a.a.b;

import android.content.Context;

/**
 * 保存访问令牌
 */
public final class a_2 {

	public static void a(Context context, com.b.a.a.a_2 token) {
		context.getSharedPreferences("weibo_token", Context.MODE_PRIVATE).edit()
				.putString("token", token.getToken()).commit();
	}
}
