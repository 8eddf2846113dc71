/*
 * Keeps one key holder per name in a shared static registry and offers SHA-1 digests and
 * triple-DES encryption, with hex output from HexEncoder. forName creates holders on first
 * request, and storeKey replaces the key only with a non-null value. encrypt falls back to the
 * holder's registry name while no key is stored.
 */
package com.midario.client.frame.util;

import java.security.MessageDigest;
import java.util.Hashtable;

/**
 * 按服务器（或名称）保存的密钥，及请求签名、应答摘要
 */
public final class NamedKey {

	/**
	 * Shared by all threads. forName is synchronized, so two callers asking for the same new name
	 * get one instance.
	 */
	private static final Hashtable<String, NamedKey> keys = new Hashtable<String, NamedKey>();

	// 当前密钥
	private String key = null;

	public static synchronized NamedKey forName(String name) {
		NamedKey named = keys.get(name);
		if (named == null) {
			named = new NamedKey();
			keys.put(name, named);
		}
		return named;
	}

	public String getKey() {
		return this.key;
	}

	// 存储服务器交换的密钥（没有则保留原密钥）
	public void storeKey(String key) {
		if (key != null) {
			this.key = key;
		}
	}

	public String toHex(byte[] data) {
		return HexEncoder.encode(data);
	}

	// 请求签名
	public String sign(String data) {
		try {
			// Any exception, including one from a null argument, yields null.
			return digest(data.getBytes("UTF-8"));
		} catch (Exception e) {
			return null;
		}
	}

	// 3DES加密（mode为Cipher的操作模式，1为加密），密钥为该名称下的密钥，没有则为名称本身；结果为十六进制
	public String encrypt(String data, int mode) {
		String secret = this.key;
		// Searches the registry for the name this holder is filed under, and the first match wins.
		// A holder that was never stored by forName leaves secret null, and the failure that
		// follows makes encrypt return null.
		for (java.util.Map.Entry<String, NamedKey> entry : keys.entrySet()) {
			if (secret == null && entry.getValue() == this) {
				secret = entry.getKey();
			}
		}
		try {
			// The 32-byte SHA-256 of the secret is cut to its first 24 bytes to form the DESede
			// key. mode goes straight to Cipher.init, and any failure returns null.
			byte[] key = java.security.MessageDigest.getInstance("SHA-256").digest(secret.getBytes("UTF-8"));
			javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key, 0, 24, "DESede"));
			return HexEncoder.encode(cipher.doFinal(data.getBytes("UTF-8")));
		} catch (Exception e) {
			return null;
		}
	}

	// 数据摘要（SHA-1，小写十六进制）
	public String digest(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			// SHA-1 gives 20 bytes, so the result is 40 lowercase hex characters.
			return HexEncoder.encode(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase();
		} catch (Exception e) {
			return null;
		}
	}
}
