package com.unionpay.kalefu.loader;

/**
 * 注册程序调用刷卡器与交易的本地函数
 */
public final class ProgramLoader {

	private ProgramLoader() {
	}

	public static void load(Object vm) {
		// 本地函数在接入程序时注册到vm（LuaJ的Globals）
	}
}
