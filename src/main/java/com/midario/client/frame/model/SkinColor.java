/*
 * Holds one skin colour value; getValue returns whatever setColor last stored, null until set.
 */
package com.midario.client.frame.model;

/**
 * 皮肤颜色项：皮肤颜色文件中某个键的值（"#RRGGBB" 或图片名）
 */
public final class SkinColor {

	private String color;

	public void setColor(String color) {
		this.color = color;
	}

	public String getValue() {
		return this.color;
	}
}
