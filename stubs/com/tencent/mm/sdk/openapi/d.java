// Stand-in for the WeChat SDK's send request (written from the app's calls; not the real SDK).
package com.tencent.mm.sdk.openapi;

/**
 * 发送消息请求
 */
public final class d {

	// 请求标识
	public String a;

	// 消息
	public WXMediaMessage b;

	// 发送场景：0 会话，1 朋友圈
	public int c;
}
