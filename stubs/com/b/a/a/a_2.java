// Stand-in for the Weibo sign-in SDK's access token (written from the app's calls; not the real SDK).
package com.b.a.a;

/**
 * 访问令牌：令牌与到期时间（expires_in 为秒数）
 */
public final class a_2 {

	private final String token;

	private final long expiresTime;

	public a_2(String token, String expiresIn) {
		this.token = token;
		long time = 0;
		try {
			if (expiresIn != null) {
				time = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
			}
		} catch (NumberFormatException e) {
			time = 0;
		}
		this.expiresTime = time;
	}

	// 令牌是否有效（非空且未过期）
	public boolean a() {
		return this.token != null && this.token.length() > 0 && this.expiresTime != 0
				&& System.currentTimeMillis() < this.expiresTime;
	}

	public String getToken() {
		return this.token;
	}
}
