// Stand-in for the Weibo sign-in SDK's result listener (written from the app's calls; not the real SDK).
package com.b.a.a;

import android.os.Bundle;

/**
 * 授权结果监听
 */
public interface f {

	// 取消
	void a();

	// 完成，带 access_token、expires_in
	void a(Bundle values);

	// 微博接口错误
	void a(i e);

	// 授权页面错误
	void a(j e);
}
