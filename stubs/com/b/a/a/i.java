// Stand-in for the Sina Weibo auth SDK's WeiboException; not the real SDK.
package com.b.a.a;

/**
 * 微博接口错误
 */
public class i extends Exception {
}
