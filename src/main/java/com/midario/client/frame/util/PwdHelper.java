/*
 * Encodes a password as the uppercase hex of its UTF-8 SHA-1 digest, 40 characters long; any
 * exception, including one from a null password, yields null.
 */
package com.midario.client.frame.util;

import java.security.MessageDigest;

/**
 * 密码上送前的编码：不传明文，只传摘要（SHA-1，大写十六进制）
 */
public final class PwdHelper {

	public static String encode(String password) {
		try {
			return HexEncoder.encode(MessageDigest.getInstance("SHA-1").digest(password.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}
}
