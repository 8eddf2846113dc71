/*
 * Lazily created singleton that calls into Lua. invokeCallback converts the Java arguments to Lua,
 * calls the function while holding the ClientEngine lock, and returns the first result converted
 * back; invoke first looks the function up by global name. parseData hands the bytes to
 * JsonCodec.parse.
 */
package com.midario.client.frame.store;

import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;

import java.util.Hashtable;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.LuaValue;

/**
 * 脚本调用入口：执行回调、按名调用程序函数、解析应答数据
 */
public final class RmsStore {

	private static RmsStore instance = null;

	// 内存存储
	public Hashtable<String, Object> store = new Hashtable<String, Object>();

	public static void init() {
		if (instance == null) {
			instance = new RmsStore();
		}
	}

	public static RmsStore getInstance() {
		init();
		return instance;
	}

	// 执行回调函数
	public Object invokeCallback(DataCallback callback, Object[] args) {
		// Locking on the engine singleton serialises the Lua calls made through this method across
		// threads.
		synchronized (ClientEngine.getInstance()) {
			return JsonValue.toJava(callback.function.invoke(JsonValue.toLua(args)).arg1());
		}
	}

	// 按名调用程序函数
	public Object invoke(String name, Object[] args) {
		LuaValue function = ClientEngine.getInstance().globals.get(name);
		// An undefined global is nil, not a function, so invoke returns null instead of raising an
		// error.
		if (!function.isfunction()) {
			return null;
		}
		return invokeCallback(new DataCallback(function), args);
	}

	// 解析应答数据
	public JsonValue parseData(byte[] data, boolean binary, String caller) {
		return JsonCodec.parse(data);
	}
}
