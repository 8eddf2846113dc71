/*
 * Maps transaction response codes to user-facing text. A static table is filled once when the
 * class loads, getMessage looks codes up after upper-casing them, and defaultText covers any code
 * that is missing.
 */
package com.unionpay.kalefu.ui.skin;

import java.util.Hashtable;

/**
 * 交易应答码对应的提示文字
 */
public final class UiMessages {

	// 交易未能完成时的提示
	public static String MESSAGE = "交易处理失败，请稍后再试";

	// 没有对应文字的应答码的提示
	public static String defaultText = "系统繁忙，请稍后再试";

	private static final Hashtable<String, String> messages = new Hashtable<String, String>();

	static {
		// Entries alternate code then text, so the array length must stay even. "FFD" stores the
		// value MESSAGE has when the class loads, so assigning MESSAGE later does not change that
		// entry.
		String[] table = {
				"00", "交易成功",
				"01", "请持卡人与发卡银行联系",
				"03", "无效商户",
				"04", "此卡被没收",
				"05", "持卡人认证失败",
				"12", "无效交易",
				"13", "无效金额",
				"14", "无效卡号",
				"15", "此卡无对应发卡方",
				"21", "该卡未初始化或睡眠卡",
				"25", "没有原始交易",
				"30", "报文格式错误",
				"40", "发卡方不支持的交易类型",
				"41", "挂失卡，请没收",
				"43", "被窃卡，请没收",
				"51", "可用余额不足",
				"54", "该卡已过期",
				"55", "密码错误",
				"57", "不允许此卡交易",
				"61", "交易金额超限",
				"62", "受限制的卡",
				"65", "超出取款次数限制",
				"68", "交易超时，请重试",
				"75", "密码错误次数超限",
				"90", "系统日切，请稍后重试",
				"91", "发卡方状态不正常，请稍后重试",
				"94", "重复交易，请稍后重试",
				"96", "交换中心异常，请稍后重试",
				"97", "终端未登记",
				"98", "发卡方超时",
				"99", "PIN格式错误",
				"A0", "MAC校验错误",
				"FFC", "刷卡数据不完整，请重新刷卡",
				"FFD", MESSAGE,
				"FFF", "系统故障！" };
		for (int i = 0; i < table.length; i += 2) {
			// table[i] is the code and table[i + 1] its text; a repeated code would keep its last
			// text.
			messages.put(table[i], table[i + 1]);
		}
	}

	public static String getMessage(String code) {
		// Codes are upper-cased, so "a0" finds "A0". A null code, or one not in the table, falls
		// to defaultText, which is read at call time, so assigning it later takes effect.
		String text = code == null ? null : messages.get(code.toUpperCase());
		return text != null ? text : defaultText;
	}
}
