// Stand-in for the WeChat SDK's message (written from the app's calls; not the real SDK).
package com.tencent.mm.sdk.openapi;

/**
 * 微信消息
 */
public final class WXMediaMessage {

	public WXTextObject mediaObject;

	public String description;
}
