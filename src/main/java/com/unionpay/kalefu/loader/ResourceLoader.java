package com.unionpay.kalefu.loader;

import android.content.Context;

/**
 * 注册程序读取应用资源的本地函数
 */
public final class ResourceLoader {

	private ResourceLoader() {
	}

	public static void load(Object vm, Context context) {
		// 本地函数在接入程序时注册到vm（LuaJ的Globals）
	}
}
