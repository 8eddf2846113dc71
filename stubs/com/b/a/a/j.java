// Stand-in for the Sina Weibo auth SDK's WeiboDialogError; not the real SDK.
package com.b.a.a;

/**
 * 授权页面错误
 */
public class j extends Exception {
}
