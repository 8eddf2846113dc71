// Stand-in for the WeChat open SDK's WXTextObject; not the real SDK.
package com.tencent.mm.sdk.openapi;

/**
 * 文字内容
 */
public final class WXTextObject {

	public String text;
}
