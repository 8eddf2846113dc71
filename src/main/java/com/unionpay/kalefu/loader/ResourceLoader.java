/*
 * Registers two native functions on a LuaJ Globals so scripts can call them. showLetterList turns
 * a list into strings and shows a StickyIndexLayout popup anchored to a named view. startPay
 * passes a tn string and a callback to the current activity, but only when that activity is a
 * UPNoCardActivity. load must receive the Globals object as vm; it registers the list function
 * first and then calls loadPay. Both functions return NONE to the script.
 */
package com.unionpay.kalefu.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.json.JsonCodec;
import com.midario.client.frame.ui.PopupController;
import com.unionpay.kalefu.UPNoCardActivity;
import com.unionpay.kalefu.ui.StickyIndexLayout;

import java.util.ArrayList;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;

import org.luaj.vm2.Globals;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 注册程序的本地函数：字母索引列表（showLetterList）、免卡支付（startPay）
 */
public final class ResourceLoader {

	/**
	 * Private constructor, because the class is used only through its static methods.
	 */
	private ResourceLoader() {
	}

	/**
	 * vm is cast to Globals without a check, so passing any other object throws
	 * ClassCastException.
	 */
	public static void load(Object vm, Context context) {
		// 本地函数在接入程序时注册到vm（LuaJ的Globals）
		Globals globals = (Globals) vm;

		// ---- 字母索引列表（游戏） ----
		// showLetterList(视图名, 条目)：条目首字为分组字母（如"B北京"、"热…"），在该视图下弹出带字母条的列表，
		// 选中的条目（从1起）交给该视图控件的onselect
		globals.set("showLetterList", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				// checkjstring raises a Lua error when argument 1 is not a string, so the popup is
				// never scheduled.
				final String name = args.checkjstring(1);
				final ArrayList<String> items = new ArrayList<String>();
				// Argument 2 goes from a Lua value to a JsonValue and then to a vector.
				// String.valueOf turns each element into text, so a number is listed as its
				// printed form.
				for (Object item : JsonCodec.toVector((JsonValue) JsonValue.toJava(args.arg(2)))) {
					items.add(String.valueOf(item));
				}
				Runnable show = new Runnable() {
					public void run() {
						BaseActivity activity = ClientEngine.getInstance().getActivity();
						View anchor = BaseActivity.findViewByName(name);
						StickyIndexLayout list = new StickyIndexLayout(activity, anchor);
						list.setItems(items);
						PopupController.show(anchor, list);
					}
				};
				// The view lookup and popup must run on the main thread. When the script calls
				// from another thread, the work is posted to the main looper and invoke returns
				// before the popup appears.
				if (Looper.myLooper() == Looper.getMainLooper()) {
					show.run();
				} else {
					new Handler(Looper.getMainLooper()).post(show);
				}
				return NONE;
			}
		});
		// ---- 字母索引列表 end ----

		loadPay(globals);
	}

	// 免卡支付：startPay(tn, callback)，当前页面（UPNoCardActivity）把tn交给支付控件，结果交给callback
	private static void loadPay(Globals globals) {
		// optjstring gives null when tn is missing. Argument 2 is cast to DataCallback, so any
		// other kind of value throws.
		globals.set("startPay", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				// 支付页已关闭时不再支付
				if (ClientEngine.getInstance().getActivity() instanceof UPNoCardActivity) {
					((UPNoCardActivity) ClientEngine.getInstance().getActivity()).startPay(args.optjstring(1, null),
							(DataCallback) JsonValue.toJava(args.arg(2)));
				}
				// When the current activity is not a UPNoCardActivity, the call does nothing and
				// still returns NONE.
				return NONE;
			}
		});
	}
}
