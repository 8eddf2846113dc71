/*
 * Holds the script-supplied callbacks that the card reader and transaction code call back into, as
 * static fields. load binds six script globals to Setter instances with indexes 0 to 5. Each call
 * converts its first argument from script to Java and stores it in the matching field, replacing
 * the previous value.
 */
package com.unionpay.kalefu.config;

import android.content.Context;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.Globals;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 程序交给刷卡器与交易的回调。load注册的本地函数设置这些回调，传nil即清除。
 */
public final class ConfigLoader {

	// 交易结果
	public static DataCallback callback = null;
	// 刷卡器拔出（args[0]不为空时）
	public static DataCallback resultCallback = null;
	// 刷卡状态
	public static DataCallback statusCallback = null;
	// 刷卡器检测通过（csn）
	public static DataCallback swiperCallback = null;
	// 查询类交易的结果
	public static DataCallback requestCallback = null;
	// 交易报文的结果
	public static DataCallback transactionCallback = null;
	// setResultCallback的其余参数
	public static Object[] args = null;

	private ConfigLoader() {
	}

	/**
	 * 在程序的全局环境中注册设置回调的本地函数
	 */
	public static void load(Object vm, Context context) {
		// vm must be the script engine's Globals; any other type throws ClassCastException.
		Globals globals = (Globals) vm;
		globals.set("setCallback", new Setter(0));
		globals.set("setResultCallback", new Setter(1));
		globals.set("setStatusCallback", new Setter(2));
		globals.set("setSwiperCallback", new Setter(3));
		globals.set("setRequestCallback", new Setter(4));
		globals.set("setTransactionCallback", new Setter(5));
	}

	// setXxxCallback(function[, ...])
	static final class Setter extends VarArgFunction {
		final int which;

		Setter(int which) {
			this.which = which;
		}

		@Override
		public Varargs invoke(Varargs vargs) {
			// The converted first argument is cast to DataCallback, so any other Java type throws
			// here.
			DataCallback function = (DataCallback) JsonValue.toJava(vargs.arg1());
			switch (which) {
			case 0:
				callback = function;
				break;
			case 1:
				resultCallback = function;
				// Keeps arguments 2 onward. With only the function given, the array still has one
				// null slot, while f, a, b gives [a, b].
				Object[] rest = new Object[Math.max(vargs.narg() - 1, 1)];
				for (int i = 2; i <= vargs.narg(); i++) {
					rest[i - 2] = JsonValue.toJava(vargs.arg(i));
				}
				args = rest;
				break;
			case 2:
				statusCallback = function;
				break;
			case 3:
				swiperCallback = function;
				break;
			case 4:
				requestCallback = function;
				break;
			// Index 5, and any other value, sets transactionCallback.
			default:
				transactionCallback = function;
				break;
			}
			// No values are returned to the script.
			return NONE;
		}
	}
}
