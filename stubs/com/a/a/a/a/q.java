// Stand-in for the Sina Weibo share SDK's WeiboMessage; not the real SDK.
package com.a.a.a.a;

/**
 * 微博消息
 */
public final class q {

	// 消息内容
	public k a;
}
