// Stand-in for the Weibo share SDK's message (written from the app's calls; not the real SDK).
package com.a.a.a.a;

/**
 * 微博消息
 */
public final class q {

	// 消息内容
	public k a;
}
