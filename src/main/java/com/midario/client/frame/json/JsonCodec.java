/*
 * Converts UTF-8 JSON text into the script's JsonValue tables and reads typed fields from them.
 * Objects become keyed tables, arrays become tables with 1-based integer keys, and JSON null
 * becomes Java null. The getters fall back to null, a default, 0 or an empty vector when the value
 * or the field is missing.
 */
package com.midario.client.frame.json;

import java.util.Iterator;
import java.util.Vector;

import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON文本与脚本表的转换
 */
public final class JsonCodec {

	// 解析JSON文本，失败返回null
	public static JsonValue parse(byte[] data) {
		try {
			// Any parse or conversion error returns null; a top-level scalar fails the cast to
			// JsonValue and also gives null.
			Object value = new JSONTokener(new String(data, "UTF-8")).nextValue();
			return (JsonValue) toValue(value);
		} catch (Exception e) {
			return null;
		}
	}

	private static Object toValue(Object value) throws Exception {
		if (value instanceof JSONObject) {
			JSONObject object = (JSONObject) value;
			JsonValue result = new JsonObject((byte) 0);
			for (Iterator<String> keys = object.keys(); keys.hasNext();) {
				String key = keys.next();
				result.put(key, toValue(object.get(key)));
			}
			return result;
		} else if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			JsonValue result = new JsonObject((byte) 0);
			for (int i = 0; i < array.length(); i++) {
				// Array positions shift by one, so [a, b] becomes keys 1 and 2.
				result.setAt(i + 1, toValue(array.get(i)));
			}
			return result;
		}
		// Strings, numbers and booleans pass through unchanged.
		return value == JSONObject.NULL ? null : value;
	}

	// 取字段
	@SuppressWarnings("unchecked")
	public static <T> T get(JsonValue value, Object key) {
		if (value == null) {
			return null;
		}
		// Number keys read an int index, so 2.0 reads index 2; every other key is read by its
		// string form.
		return (T) (key instanceof Number ? value.get(((Number) key).intValue()) : value.get(String.valueOf(key)));
	}

	// 取文本字段，缺省为def
	public static String get(JsonValue value, String key, String def) {
		Object field = get(value, (Object) key);
		// Non-string fields are converted with String.valueOf, so a stored 3 comes back as "3".
		return field == null ? def : String.valueOf(field);
	}

	public static String getString(JsonValue value, String key, String def) {
		return get(value, key, def);
	}

	// 取数字字段
	public static double getNumber(JsonValue value, String key) {
		Object field = get(value, (Object) key);
		// A missing or non-number field reads as 0.
		return field instanceof Number ? ((Number) field).doubleValue() : 0;
	}

	// 数组转向量
	@SuppressWarnings("unchecked")
	public static <T> Vector<T> toVector(JsonValue value) {
		Vector<T> vector = new Vector<T>();
		// Reads indexes 1 through size; a null value gives an empty vector.
		for (int i = 1; value != null && i <= value.size(); i++) {
			vector.add((T) value.get(i));
		}
		return vector;
	}
}
