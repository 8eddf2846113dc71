/*
 * Binds seven script globals to Native instances with indexes 0 to 6, each forwarding to the card
 * reader or to a helper. Index 3 turns a script table into an AmountRecord and returns it as
 * userdata, which startTrade later reads as its third argument. Index 6 encodes a password. The
 * other indexes act on the reader that SwiperManager.getInstance returns, and do nothing when
 * there is none.
 */
package com.unionpay.kalefu.loader;

import com.midario.client.frame.util.PwdHelper;
import com.unionpay.kalefu.lib.SwiperCallback;
import com.unionpay.kalefu.lib.SwiperManager;
import com.unionpay.kalefu.lib.TransactionSender;
import com.unionpay.kalefu.pojo.AmountRecord;

import lib.script.core.data.JsonValue;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.VarArgFunction;

/**
 * 注册程序调用刷卡器与交易的本地函数：
 * startSwipe()、stopSwipe()、startTrade(type, pin, info)、buildTransactionInfo(table)、
 * startCardReading(serviceInfo, type)、closeService()，以及encodePwd(刷卡器密码)（按swiperLogin.do的方式编码）。
 * 读卡器由当前页面（SwiperController）创建。
 */
public final class ProgramLoader {

	private ProgramLoader() {
	}

	public static void load(Object vm) {
		Globals globals = (Globals) vm;
		globals.set("startSwipe", new Native(0));
		globals.set("stopSwipe", new Native(1));
		globals.set("startTrade", new Native(2));
		globals.set("buildTransactionInfo", new Native(3));
		globals.set("startCardReading", new Native(4));
		globals.set("closeService", new Native(5));
		globals.set("encodePwd", new Native(6));
	}

	static final class Native extends VarArgFunction {
		final int which;

		Native(int which) {
			this.which = which;
		}

		@Override
		public Varargs invoke(Varargs args) {
			// These two need no reader, so they run before the reader check.
			if (which == 3) {
				// 交易信息表转为交易记录（交给startTrade）
				AmountRecord info = TransactionSender.buildTransactionInfo((JsonValue) JsonValue.toJava(args.arg1()));
				return LuaValue.userdataOf(info);
			} else if (which == 6) {
				// A first argument that is not a string raises a script error from checkjstring.
				return LuaValue.valueOf(PwdHelper.encode(args.checkjstring(1)));
			}
			SwiperCallback swiper = SwiperManager.getInstance();
			if (swiper == null) {
				// Without a reader the call is ignored and returns nothing.
				return NONE;
			}
			switch (which) {
			case 0:
				swiper.startSwipe();
				break;
			case 1:
				swiper.stopSwipe();
				break;
			case 2:
				// A third argument that is not userdata, such as nil, passes a null record.
				Object info = args.arg(3).isuserdata() ? args.arg(3).touserdata() : null;
				swiper.startTrade(args.checkint(1), args.checkjstring(2), (AmountRecord) info);
				break;
			case 4:
				swiper.startCardReading(args.checkjstring(1), args.checkint(2));
				break;
			// Index 5 lands here and casts the reader to SwiperManager in order to close it.
			default:
				((SwiperManager) swiper).closeService();
				break;
			}
			return NONE;
		}
	}
}
