// Stand-in for the WeChat open SDK's WXAPIFactory; not the real SDK.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * 创建微信接口
 */
public final class e {

	public static b_2 a(Context context, String appId) {
		return new b_2(context, appId);
	}
}
