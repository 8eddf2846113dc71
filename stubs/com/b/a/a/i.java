// Stand-in for the Weibo sign-in SDK's service error (written from the app's calls; not the real SDK).
package com.b.a.a;

/**
 * 微博接口错误
 */
public class i extends Exception {
}
