/*
 * Pairs an integer code, parsed from a string by ListBalance.toInt, with a secret kept as a char
 * array and returned as a String.
 */
package com.unionpay.kalefu.pojo;

import com.unionpay.kalefu.ui.ListBalance;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

public final class SecretCode {
	private int code;
	private char[] secret;

	public SecretCode(String code, String secret) {
		this.code = ListBalance.toInt(code);
		this.secret = ThemeUtils.toCharArrayOrNull(secret);
	}

	public final int getCode() {
		return code;
	}

	public final String getSecret() {
		return String.valueOf(secret);
	}
}
