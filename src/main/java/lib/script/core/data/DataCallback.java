/*
 * Wraps a Lua function value so Java code can hold it and pass it on as a script callback.
 */
package lib.script.core.data;

import org.luaj.vm2.LuaValue;

/**
 * 脚本回调函数（由RmsStore.invokeCallback执行）
 */
public class DataCallback {

	// 脚本函数
	public final LuaValue function;

	public DataCallback(LuaValue function) {
		this.function = function;
	}
}
