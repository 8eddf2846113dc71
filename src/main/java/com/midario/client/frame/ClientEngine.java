/*
 * Process-wide singleton that joins the Lua program to Android pages. init must run first: it
 * stores the context and server settings, starts directory setup on another thread, routes Lua
 * file loading to assets under res/programLua/, and registers the native functions in globals.
 * loadProgram then compiles an asset script and runs it on a DispatchThread. Pages call
 * attachActivity and detachActivity to maintain the pages stack, whose top is the current activity
 * the natives act on. UI natives hop to the main looper through UiFunction, and script callbacks
 * are posted to that same handler, so they run there in posting order.
 */
package com.midario.client.frame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.midario.client.frame.net.NetData;
import com.midario.client.frame.ui.DialogButton;
import com.midario.client.frame.ui.DialogCallbacks;
import com.midario.client.frame.ui.PageState;
import com.midario.client.frame.ui.UiControl;
import com.midario.client.frame.ui.ViewDataListener;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonObject;
import lib.script.core.data.JsonValue;
import lib.script.core.data.ValueFactory;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.ResourceFinder;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * 客户端引擎：运行Lua程序，管理页面栈、全局数据与回调
 */
public final class ClientEngine {

	// 模式标记
	public static boolean initialized = false;

	// 使用编译后的脚本（.hps）
	public static boolean useCompiledScripts = false;

	public static String appVersion = null;

	public static String appCode = null;

	// 应用服务器地址
	public static String appServerUrl = "";

	public static String protocolVersion = "1.0";

	public static String minProtocolVersion = "1.0";

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final ClientEngine instance = new ClientEngine();

	public Context context = null;

	// 当前页面
	public BaseActivity activity = null;

	/**
	 * View ids are cached under their bare name, other types under "type/name"; misses are cached
	 * as -1 so getIdentifier is not repeated.
	 */
	public Hashtable<String, Integer> resourceIdCache = new Hashtable<String, Integer>();

	// 脚本全局环境
	public final Globals globals = JsePlatform.standardGlobals();

	// 页面栈
	private final Vector<BaseActivity> pages = new Vector<BaseActivity>();

	// 全局数据
	private final Hashtable<String, Object> globalData = new Hashtable<String, Object>();

	// 绑定到视图的控件
	public final Hashtable<View, UiControl> controls = new Hashtable<View, UiControl>();

	/**
	 * Bound to the main looper, so everything posted here runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static ClientEngine getInstance() {
		return instance;
	}

	// 初始化
	public void init(BaseActivity activity, String version, String closeAction, String serverUrl, String code) {
		// The application context is kept, so the engine does not hold on to this activity through
		// it.
		this.context = activity.getApplicationContext();
		attachActivity(activity);
		appVersion = version;
		appServerUrl = serverUrl;
		appCode = code;
		// Directory setup runs concurrently; nothing here waits for it to finish.
		new DirSetupThread(this).start();
		// 程序用dofile加载assets下res/programLua/中的其他程序文件
		this.globals.finder = new ResourceFinder() {
			public InputStream findResource(String name) {
				try {
					return context.getAssets().open(name.startsWith("res/") ? name : "res/programLua/" + name);
				} catch (Exception e) {
					return null;
				}
			}
		};
		registerNatives();
	}

	// 运行程序（assets下的Lua文件）
	public void loadProgram(String path) {
		try {
			InputStream in = this.context.getAssets().open(path);
			// The "@" prefix makes Lua error messages name the asset path; mode "t" accepts only
			// text chunks.
			LuaValue chunk = this.globals.load(in, "@" + path, "t", this.globals);
			in.close();
			// 页面填充请求参数（并注册应用的本地函数），程序以requestParams读取
			JsonValue params = new JsonObject((byte) 0);
			// Needs an attached activity: the current page fills the parameters before the chunk
			// runs.
			this.activity.addRequestParams(new ValueFactory(this.globals), params);
			this.globals.set("requestParams", params.table);
			// The chunk runs on its own thread, so loadProgram returns before the program
			// finishes.
			new DispatchThread(new DataCallback(chunk), new Object[0]).start();
		} catch (Exception e) {
			// Any failure, such as a missing asset or a syntax error, is only logged and the
			// program does not start.
			com.midario.client.frame.log.DebugLog.error("ClientEngine", "loadProgram " + path + ": " + e);
		}
	}

	// 引擎提供给程序的本地函数
	private void registerNatives() {
		// 网络请求：netData(connId, addrName, action, params, header, callback)
		this.globals.set("netData", new VarArgFunction() {
			// Runs on the calling script thread and returns the converted NetData result; argument
			// 1 is optional, while 2 and 3 must be strings or checkjstring raises a Lua error.
			public Varargs invoke(Varargs args) {
				return JsonValue.toLua(new NetData(context, args.optjstring(1, null), args.checkjstring(2),
						args.checkjstring(3), (JsonValue) JsonValue.toJava(args.arg(4)),
						(JsonValue) JsonValue.toJava(args.arg(5)), (DataCallback) JsonValue.toJava(args.arg(6)))
						.getResult());
			}
		});
		// 打开页面：openPage({id = ..., onload = function})
		this.globals.set("openPage", new UiFunction() {
			void run(Varargs args) {
				// UI natives return nothing to Lua; called off the main thread they return before
				// the work has happened.
				activity.openPage((JsonValue) JsonValue.toJava(args.arg1()));
			}
		});
		// 关闭当前页面
		this.globals.set("closePage", new UiFunction() {
			void run(Varargs args) {
				activity.finish();
			}
		});
		// 进入主界面（由当前页面决定）；当前页面已关闭（欢迎页上按了返回键）时应用就此结束
		this.globals.set("navigateTo", new UiFunction() {
			void run(Varargs args) {
				// Navigates only while a page is attached and not finishing.
				if (activity != null && !activity.isFinishing()) {
					activity.navigateTo(BaseActivity.class);
				}
			}
		});
		// 把回调交给当前页面：notifyPage(callback)
		this.globals.set("notifyPage", new UiFunction() {
			void run(Varargs args) {
				notifyPage((DataCallback) JsonValue.toJava(args.arg1()));
			}
		});
		// 绑定控件：bindView(name, data)，data里的回调接收控件事件
		this.globals.set("bindView", new UiFunction() {
			void run(Varargs args) {
				// By the time this runs on the main thread, the named view may be gone with its
				// page; then nothing is bound.
				View view = BaseActivity.findViewByName(args.checkjstring(1));
				JsonValue data = (JsonValue) JsonValue.toJava(args.arg(2));
				// 应答到达时页面已离开：视图已不在
				if (view == null) {
					return;
				}
				// Binding the same view again replaces its control, which findControl then
				// returns.
				controls.put(view, new UiControl(data));
				// Views implementing ViewDataListener handle the data themselves; other views
				// except AdapterViews get a click listener only when the data has an onclick
				// entry, and report index 0, which reaches Lua as 1.
				if (view instanceof ViewDataListener) {
					((ViewDataListener) view).bindViewData(activity, getTopPage().getContentView(), data);
				} else if (data != null && !(view instanceof AdapterView) && data.get("onclick") != null) {
					// 按钮等：点击交给控件的onclick
					view.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							findControl(v).onItemClick(v, 0);
						}
					});
				}
			}
		});
		// 更新控件：updateView(name, property, value)
		this.globals.set("updateView", new UiFunction() {
			void run(Varargs args) {
				View view = BaseActivity.findViewByName(args.checkjstring(1));
				// 当前页面没有这个控件时（如刷卡器检测页盖在刷卡页上）更新下面页面的
				int id = getResourceId(args.checkjstring(1), "id");
				// Searches downward from the top of the stack, only while the view is still
				// missing and the id exists; for example, if the top page lacks "balance" but the
				// page below has it, that page's view is updated.
				for (int i = pages.size() - 1; view == null && id > 0 && i >= 0; i--) {
					view = pages.get(i).findViewById(id);
				}
				Object value = JsonValue.toJava(args.arg(3));
				// A ViewDataListener view gets every property and never falls through to the
				// visibility or text handling, whatever updateView returns.
				if (view instanceof ViewDataListener) {
					((ViewDataListener) view).updateView(activity, getTopPage().getContentView(), args.checkjstring(2), value);
				} else if (view != null && "visibility".equals(args.checkjstring(2))) {
					// 显示（1）或隐藏（0），如公告的小红点
					view.setVisibility(Double.valueOf(1).equals(value) ? View.VISIBLE : View.GONE);
				} else if (view instanceof TextView) {
					((TextView) view).setText(value == null ? "" : String.valueOf(value));
				}
			}
		});
		// 读取控件：getViewValue(name, property)（界面线程）
		this.globals.set("getViewValue", new VarArgFunction() {
			// Unlike the UiFunction natives, this runs on whichever thread calls it, so it can
			// return the value to Lua directly.
			public Varargs invoke(Varargs args) {
				View view = BaseActivity.findViewByName(args.checkjstring(1));
				if (view instanceof ViewDataListener) {
					return JsonValue.toLua(((ViewDataListener) view).getViewValue(activity, getTopPage().getContentView(), args.checkjstring(2)));
				}
				// Views that are neither data listeners nor text views, or are not found, give
				// nil.
				return view instanceof TextView ? LuaValue.valueOf(((TextView) view).getText().toString()) : LuaValue.NIL;
			}
		});
		// 对话框：showDialog(title, message, type, style, extra, {{text = ..., onclick = function}, ...})
		this.globals.set("showDialog", new UiFunction() {
			void run(Varargs args) {
				JsonValue list = (JsonValue) JsonValue.toJava(args.arg(6));
				// A nil sixth argument gives a dialog with no buttons; Lua lists are 1-based,
				// hence i + 1.
				DialogButton[] buttons = new DialogButton[list == null ? 0 : list.size()];
				for (int i = 0; i < buttons.length; i++) {
					JsonValue item = (JsonValue) list.get(i + 1);
					buttons[i] = new DialogButton((String) item.get("text"), (DataCallback) item.get("onclick"));
				}
				// Requires a DialogHandler to be registered in DialogCallbacks beforehand.
				DialogCallbacks.handler.showDialog(args.optjstring(1, null), args.optjstring(2, null),
						args.optjstring(3, null), args.optjstring(4, null), args.optjstring(5, null), buttons);
			}
		});
		this.globals.set("removeDialog", new UiFunction() {
			void run(Varargs args) {
				DialogCallbacks.handler.removeDialog();
			}
		});
		this.globals.set("showMessage", new UiFunction() {
			void run(Varargs args) {
				showMessage(args.checkjstring(1));
			}
		});
		// 持久数据与全局数据
		this.globals.set("persistValue", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				// Values are stored as strings and nil removes the key, so restoreValue returns a
				// string or nil.
				persistValue(args.checkjstring(1), JsonValue.toJava(args.arg(2)));
				return NONE;
			}
		});
		this.globals.set("restoreValue", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				return JsonValue.toLua(restoreValue(args.checkjstring(1)));
			}
		});
		this.globals.set("setGlobalData", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				// Setting nil removes the key.
				setGlobalData(args.checkjstring(1), JsonValue.toJava(args.arg(2)));
				return NONE;
			}
		});
		this.globals.set("getGlobalData", new VarArgFunction() {
			public Varargs invoke(Varargs args) {
				return JsonValue.toLua(getGlobalData(args.checkjstring(1)));
			}
		});
	}

	// 在界面线程执行的本地函数
	abstract class UiFunction extends VarArgFunction {

		/**
		 * Subclasses put their work here; invoke decides which thread runs it.
		 */
		abstract void run(Varargs args);

		public Varargs invoke(final Varargs args) {
			// On the main thread the work runs at once; elsewhere it is posted and invoke returns
			// NONE immediately.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				run(args);
			} else {
				handler.post(new Runnable() {
					public void run() {
						UiFunction.this.run(args);
					}
				});
			}
			return NONE;
		}
	}

	public void attachActivity(BaseActivity activity) {
		this.activity = activity;
		// Both onCreate and onResume attach, so the check keeps each page in the stack once.
		if (!this.pages.contains(activity)) {
			this.pages.add(activity);
		}
	}

	void detachActivity(BaseActivity activity) {
		this.pages.remove(activity);
		if (this.activity == activity) {
			// When the current page goes, the new top of the stack becomes current, or null when
			// the stack is empty.
			this.activity = this.pages.isEmpty() ? null : this.pages.lastElement();
		}
	}

	public BaseActivity getActivity() {
		return this.activity;
	}

	// 栈顶页面
	public PageState getTopPage() {
		return this.pages.isEmpty() ? null : this.pages.lastElement().getCurrentPage();
	}

	// 页面栈
	public Vector<BaseActivity> getPages() {
		return this.pages;
	}

	// 关闭程序按编号打开的页面（主界面、欢迎页不在其中）
	public void clearPageStack() {
		// Iterates a copy so the stack can change while pages finish; pages without a description,
		// opened without a pageId, stay open.
		for (BaseActivity page : new Vector<BaseActivity>(this.pages)) {
			if (page.getCurrentPage().desc != null) {
				page.finish();
			}
		}
	}

	// 在界面线程执行程序回调
	public void sendRequestSync(DataCallback callback, Object[] args) {
		if (callback != null) {
			// Null callbacks are ignored; others run later on the main thread.
			this.handler.post(new DispatchTask(callback, args));
		}
	}

	// 把回调交给当前页面
	void notifyPage(DataCallback callback) {
		this.handler.post(new NotifyTask(this, callback));
	}

	public Object getGlobalData(String key) {
		return this.globalData.get(key);
	}

	public void setGlobalData(String key, Object value) {
		// Hashtable rejects null values, so null means removal instead of put.
		if (value == null) {
			this.globalData.remove(key);
		} else {
			this.globalData.put(key, value);
		}
	}

	private SharedPreferences prefs() {
		return this.context.getSharedPreferences("ClientEngine", Context.MODE_PRIVATE);
	}

	// 持久保存（重启后仍在）
	public void persistValue(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value == null) {
			editor.remove(key);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		// commit writes synchronously before returning.
		editor.commit();
	}

	public Object restoreValue(String key) {
		return prefs().getString(key, null);
	}

	public UiControl findControl(View view) {
		return view == null ? null : this.controls.get(view);
	}

	// 按名称取资源编号，没有则为-1
	public int getResourceId(String name, String type) {
		// 视图编号以名称为键（动态生成的控件也登记在此）
		String key = "id".equals(type) ? name : type + "/" + name;
		Integer id = this.resourceIdCache.get(key);
		if (id == null) {
			int value = this.context.getResources().getIdentifier(name, type, this.context.getPackageName());
			// getIdentifier returns 0 for an unknown name, which is mapped to -1.
			id = Integer.valueOf(value == 0 ? -1 : value);
			this.resourceIdCache.put(key, id);
		}
		return id.intValue();
	}

	// 服务器名称对应的地址（以/结尾）
	public String getServerUrl(String name) {
		// Null or "appserver" gives the base address; any other name is appended with a slash, so
		// "pay" gives appServerUrl + "pay/".
		if (name == null || "appserver".equals(name)) {
			return appServerUrl;
		}
		return appServerUrl + name + "/";
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) this.context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	// 拨打电话
	public void callPhone(String number) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		// The application context is not an activity, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.context.startActivity(intent);
	}

	// 提示信息
	public void showMessage(final String message) {
		// Posted to the main handler so script threads can call it.
		this.handler.post(new Runnable() {
			public void run() {
				Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 退出
	public void exit(String code) {
		// Finishes a copy of the stack, then clears it, so the stack is empty at once even though
		// each onDestroy later calls detachActivity.
		for (BaseActivity page : new Vector<BaseActivity>(this.pages)) {
			page.finish();
		}
		this.pages.clear();
	}
}
