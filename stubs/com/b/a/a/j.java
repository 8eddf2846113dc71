// Stand-in for the Weibo sign-in SDK's page error (written from the app's calls; not the real SDK).
package com.b.a.a;

/**
 * 授权页面错误
 */
public class j extends Exception {
}
