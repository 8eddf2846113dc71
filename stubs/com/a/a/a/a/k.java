// Stand-in for the Sina Weibo share SDK's TextObject; not the real SDK.
package com.a.a.a.a;

/**
 * 文字内容
 */
public final class k {

	// 文字
	public String g;
}
