// Stand-in for the WeChat SDK's text content (written from the app's calls; not the real SDK).
package com.tencent.mm.sdk.openapi;

/**
 * 文字内容
 */
public final class WXTextObject {

	public String text;
}
