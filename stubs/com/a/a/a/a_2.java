// Stand-in for the Weibo share SDK's factory (written from the app's calls; not the real SDK).
package com.a.a.a;

import android.content.Context;

import com.a.a.a.a.h;

/**
 * 创建微博分享接口
 */
public final class a_2 {

	public static h a(Context context, String appKey) {
		return new h(context, appKey);
	}
}
