// Stand-in for the Weibo share SDK's text content (written from the app's calls; not the real SDK).
package com.a.a.a.a;

/**
 * 文字内容
 */
public final class k {

	// 文字
	public String g;
}
