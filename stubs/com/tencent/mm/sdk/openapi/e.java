// Stand-in for the WeChat SDK's factory (written from the app's calls; not the real SDK).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口
 */
public final class e {

	public static b_2 a(Context context, String appId) {
		return new b_2(context);
	}
}
