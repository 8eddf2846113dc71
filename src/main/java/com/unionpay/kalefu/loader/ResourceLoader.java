package com.unionpay.kalefu.loader;

import android.content.Context;

import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.UPNoCardActivity;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.Globals;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 注册程序读取应用资源的本地函数
 */
public final class ResourceLoader {

	private ResourceLoader() {
	}

	public static void load(Object vm, Context context) {
		// 本地函数在接入程序时注册到vm（LuaJ的Globals）
		loadPay((Globals) vm);
	}

	// 免卡支付：startPay(tn, callback)，当前页面（UPNoCardActivity）把tn交给支付控件，结果交给callback
	private static void loadPay(Globals globals) {
		globals.set("startPay", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				// 支付页已关闭时不再支付
				if (ClientEngine.getInstance().getActivity() instanceof UPNoCardActivity) {
					((UPNoCardActivity) ClientEngine.getInstance().getActivity()).startPay(args.optjstring(1, null),
							(DataCallback) JsonValue.toJava(args.arg(2)));
				}
				return NONE;
			}
		});
	}
}
