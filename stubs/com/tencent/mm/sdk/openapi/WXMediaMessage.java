// Stand-in for the WeChat open SDK's WXMediaMessage; not the real SDK.
package com.tencent.mm.sdk.openapi;

/**
 * 微信消息
 */
public final class WXMediaMessage {

	public WXTextObject mediaObject;

	public String description;
}
