// Stand-in for the Weibo share SDK's share request (written from the app's calls; not the real SDK).
package com.a.a.a.a;

/**
 * 分享请求
 */
public final class j {

	// 请求标识
	public String a;

	// 消息
	public q b;
}
