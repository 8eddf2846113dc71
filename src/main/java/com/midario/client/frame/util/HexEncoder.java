/*
 * Static helpers used across the client: cutting a URL down to its scheme, host and port, turning
 * bytes into uppercase hex, zero-padding to whole 8-byte blocks, and copying between Java string
 * tables and script tables. NamedKey and PwdHelper build their hex output on encode.
 */
package com.midario.client.frame.util;

import java.util.Hashtable;
import java.util.Map;

import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;

/**
 * 十六进制编码、服务器键值及表转换
 */
public final class HexEncoder {

	// 服务器键值：scheme://host[:port]
	public static String origin(String url) {
		int start = url.indexOf("://");
		int end = url.indexOf('/', start < 0 ? 0 : start + 3);
		return end < 0 ? url : url.substring(0, end);
	}

	// 十六进制文本
	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < data.length; i++) {
			// Each byte yields two digits, high nibble first. Masking with 0xF drops the sign
			// bits, so byte -1 gives "ff", which becomes "FF" after the final uppercase. An empty
			// array gives an empty string.
			sb.append(Character.forDigit((data[i] >> 4) & 0xF, 16)).append(Character.forDigit(data[i] & 0xF, 16));
		}
		return sb.toString().toUpperCase();
	}

	// 补零到8字节的整数倍（读卡器按8字节分组加密）
	public static byte[] zeroPad(byte[] data) {
		// Rounds the length up to a multiple of 8 and leaves the new tail as zero bytes: 5 becomes
		// 8 and 9 becomes 16, while 0 and 8 stay as they are.
		byte[] padded = new byte[(data.length + 7) / 8 * 8];
		System.arraycopy(data, 0, padded, 0, data.length);
		return padded;
	}

	// 哈希表转脚本表
	public static JsonValue toJson(Hashtable<String, String> table) {
		JsonValue value = new JsonObject((byte) 0);
		for (Map.Entry<String, String> entry : table.entrySet()) {
			value.put(entry.getKey(), entry.getValue());
		}
		return value;
	}

	// 脚本表转哈希表（值转为文本）
	public static Hashtable<String, String> toTable(JsonValue value) {
		if (value == null) {
			return null;
		}
		Hashtable<String, String> table = new Hashtable<String, String>();
		// Walks the script table with next(), starting from nil and stopping when the returned key
		// is nil. Keys of any type are stored by their string form.
		LuaValue key = LuaValue.NIL;
		while (true) {
			Varargs entry = value.table.next(key);
			if ((key = entry.arg1()).isnil()) {
				break;
			}
			Object field = JsonValue.toJava(entry.arg(2));
			// Script numbers arrive as Double. Whole values are turned into Long so 3.0 is stored
			// as "3", while 2.5 stays "2.5".
			if (field instanceof Double && ((Double) field).doubleValue() == Math.rint((Double) field)) {
				field = Long.valueOf(((Double) field).longValue());
			}
			table.put(key.tojstring(), String.valueOf(field));
		}
		return table;
	}
}
