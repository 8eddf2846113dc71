/*
 * Static helpers. One maps an image name to a drawable resource id through the client engine; the
 * other parses an int and falls back to 0.
 */
package com.unionpay.kalefu.ui;

import com.midario.client.frame.ClientEngine;

/**
 * 余额、账户列表用到的转换
 */
public final class ListBalance {

	// 银行图标：按图片名（可带扩展名）取drawable，没有则为-1
	public static int getBankIcon(String picName) {
		// Cuts everything from the first dot onward, then lower-cases the rest: "Logo.PNG" becomes
		// "logo".
		int index = picName.indexOf('.');
		if (index != -1) {
			picName = picName.substring(0, index);
		}
		return ClientEngine.getInstance().getResourceId(picName.toLowerCase(), "drawable");
	}

	// 文本转整数，不是数字时为0
	public static int toInt(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
