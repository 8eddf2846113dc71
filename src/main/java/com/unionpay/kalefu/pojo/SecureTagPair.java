/*
 * Holds a label and a value as char arrays alongside an arbitrary tag object.
 */
package com.unionpay.kalefu.pojo;

import com.unionpay.kalefu.ui.skin.ThemeUtils;

public final class SecureTagPair {
	private char[] label;
	private char[] value;
	private Object tag;

	public SecureTagPair(String label, String value, Object tag) {
		this.label = ThemeUtils.toCharArrayOrNull(label);
		this.value = ThemeUtils.toCharArrayOrNull(value);
		this.tag = tag;
	}

	public final String getLabel() {
		return String.valueOf(label);
	}

	public final String getValue() {
		// String.valueOf on a null array throws NullPointerException; the catch turns that into a
		// null return.
		try {
			return String.valueOf(value);
		} catch (Exception e) {
			return null;
		}
	}

	public final Object getTag() {
		return tag;
	}
}
