/*
 * Startup page. onCreate attaches to the engine, picks the layout, records the screen size and
 * initialises the engine and store. It then settles the skin and either messages its handler at
 * once or unzips the skin on a background thread. During the engine's request, addRequestParams
 * fills loader data and fixed server codes, and onDataReceived hands the callback to Guide for
 * result 3333. navigateTo always opens MainMenu with this page's intent extras, and the page
 * stores itself in the application's activities map under WelcomeActivity.
 */
package com.unionpay.kalefu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Toast;

import lib.script.core.data.DataCallback;
import lib.script.core.data.JsonValue;
import lib.script.core.data.ValueFactory;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.ui.PageState;
import com.midario.client.frame.log.DebugLog;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.config.ConfigLoader;
import com.unionpay.kalefu.loader.ProgramLoader;
import com.unionpay.kalefu.loader.ResourceLoader;
import com.unionpay.kalefu.ui.FlipperLayout;
import com.unionpay.kalefu.ui.RelativeWelcomeBackground;
import com.unionpay.kalefu.ui.WelcomeKeyHandler;
import com.unionpay.kalefu.ui.skin.Shareable;
import com.unionpay.kalefu.ui.skin.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends SwiperController {
	/**
	 * Pixel size from the display metrics, set in onCreate and -1 before that; addRequestParams
	 * reads them.
	 */
	public static int screenWidth = -1, screenHeight = -1;

	public static PageState loadingHolder = null;

	public static List<Object> cachedObjects = new ArrayList<Object>();

	public static Shareable skinHolder = null;

	private WelcomeKeyHandler keyHandler = null;

	private Toast toast = null;

	/**
	 * Receives message 1000 from onCreate when the skin is ready.
	 */
	Handler handler = new WelcomeHandler(this);

	public WelcomeActivity() {
	}

	/**
	 * 加载入口配置脚本
	 */
	static void loadEntryConfig() {
		// The engine's flag chooses between the compiled .hps entry script and the .lua source.
		if (ClientEngine.useCompiledScripts) {
			ClientEngine.getInstance().loadProgram("res/programLua/entryconfig.hps");
		} else {
			ClientEngine.getInstance().loadProgram("res/programLua/entryconfig.lua");
		}
	}

	@Override
	public final void onDataReceived(DataCallback datacallback) {

		super.onDataReceived(datacallback);

		((HpApplication) getApplication()).activities.put("WelcomeActivity", this);
		Intent i = new Intent();
		i.setClass(WelcomeActivity.this, Guide.class);
		// The callback reaches Guide through its static field, which is set before Guide is
		// started.
		Guide.callback = datacallback;
		this.startActivityForResult(i, 3333);
	}

	/**
	 * 填充请求参数
	 */
	@Override
	public final void addRequestParams(ValueFactory reqParams, JsonValue resData) {
		super.addRequestParams(reqParams, resData);

		// The static csn is cleared before the loaders fill the request data.
		SwiperController.csn = null;

		// The config, program and resource loaders write into the same request data, in this
		// order.
		ConfigLoader.load(reqParams.getData(), getApplicationContext());

		ProgramLoader.load(reqParams.getData());

		ResourceLoader.load(reqParams.getData(), getApplicationContext());
		// Fixed service codes go into the response data under matching keys.
		resData.put("mallServer", "mallserver");
		resData.put("vposCommodity", "vposcommodity");

		resData.put("turnpenaltyServer", "turnpenaltyserver");
		resData.put("airticketServer", "airticketserver");
		resData.put("hotelServer", "hotelserver");
		resData.put("sceneryServer", "sceneryserver");
		resData.put("filmServer", "filmserver");
		resData.put("appPayServer", "apppayserver");
		resData.put("skinAppCode", "skinAppCode");
		// For example, a 720 by 1280 screen gives 720x1280.
		resData.put("type", screenWidth + "x" + screenHeight);
		// 按屏幕宽度确定欢迎页类型
		String welcomeType = "05";
		// Bands by width: up to 240 gives 01, up to 320 gives 02, up to 480 gives 03, up to 720
		// gives 04, and wider gives 05. A 1080 px screen gets 05, and -1 before onCreate gets 01.
		if (screenWidth <= 240) {
			welcomeType = "01";
		} else if (screenWidth > 240 && screenWidth <= 320) {
			welcomeType = "02";
		} else if (screenWidth > 320 && screenWidth <= 480) {
			welcomeType = "03";
		} else if (screenWidth > 480 && screenWidth <= 720) {
			welcomeType = "04";
		}
		resData.put("welcomeType", welcomeType);

	}

	/**
	 * 跳转到主界面
	 */
	@Override
	public final void navigateTo(Class<?> nextPage) {
		// The requested class is ignored and MainMenu is always opened; this page is also put in
		// the shared activities map.
		Intent intent = new Intent(this, MainMenu.class);
		// 提醒或推送启动的应用：主界面打开它的功能
		intent.putExtras(getIntent());
		((HpApplication) getApplication()).activities.put("WelcomeActivity", this);
		this.startActivity(intent);
	}

	@Override
	public final void showToast(Context context, String msg) {
		// Cancelling the last toast makes a new message replace it at once instead of queuing
		// behind it.
		if (toast != null) {
			toast.cancel();
		}

		toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	@Override
	public final void onPageShown() {
		super.onPageShown();
		// Alarms are scheduled with this activity as the context, after super has run.
		AlarmScheduler alarm = new AlarmScheduler();
		alarm.schedule(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		DebugLog.log("Test", "dispatchTouchEvent------------------");
		// Any touch first calls dismissProgress and is then dispatched as usual.
		dismissProgress();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 注册当前Activity
		ClientEngine.getInstance().attachActivity(this);
		// When the isVposStyle string resource equals true, the vpos layout is used and
		// FlipperLayout goes into full screen mode.
		boolean isVposApp = getApplicationContext().getResources()
				.getString(R.string.isVposStyle).equals("true");
		FlipperLayout.fullScreenMode = isVposApp;
		setContentView(isVposApp ? R.layout.welcome_vpos : R.layout.welcome);
		// 获取屏幕分辨率
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;

		// 初始化客户端引擎
		ClientEngine.getInstance().init(this, "3.6", closeAction,
				serviceAddress, "COLOURFUL.C");

		RmsStore.init();

		// Binds DialogCallbacks.handler to this page.
		setupLoadingCallback();
		List<String> skinPaths = ((HpApplication) this.getApplication())
				.getSkinRecords();
		// 获取当前皮肤
		String skinName = ThemeUtils.getCurrentSkinKey(this
				.getApplicationContext());
		// 取存储的上次皮肤值
		String lastSkinValue = (String) ClientEngine.getInstance()
				.restoreValue("lastSkin");
		DebugLog.log("Ts", "HPApplication   lastSkin=" + lastSkinValue);
		// A current skin key containing skin_kt is replaced by the last saved skin, or by
		// skin/skin_jy/ if none is saved, and written back under skin_key in skin_pre. Any other
		// non-null key is saved as lastSkin, and a null key adds no skin path.
		if (skinName != null && skinName.contains("skin_kt")) {

			if (lastSkinValue == null) {
				skinName = "skin/skin_jy/";
				skinPaths.add(skinName);
			} else {

				skinName = lastSkinValue;
				skinPaths.add(skinName);
			}
			SharedPreferences sp = this.getApplicationContext()
					.getSharedPreferences("skin_pre",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("skin_key", skinName);
			// commit writes synchronously, so the key is stored before the skin checks below.
			edit.commit();

		} else if (skinName != null) {
			ClientEngine.getInstance().persistValue("lastSkin", skinName);
			skinPaths.add(skinName);
		}

		// Read again because the branch above may have just saved a new value; ThemeUtils then
		// records it as the skin key.
		lastSkinValue = (String) ClientEngine.getInstance().restoreValue(
				"lastSkin");
		DebugLog.log("Test", "lastSkinName=" + lastSkinValue);
		if (lastSkinValue != null)
			ThemeUtils.saveSkinKey(WelcomeActivity.this, lastSkinValue);

		// A ready skin sends message 1000 right away; otherwise SkinUnzipTask runs on a new
		// thread.
		if (ThemeUtils.isJySkinSuccess(this)) {
			handler.sendEmptyMessage(1000);

		} else {
			new Thread(new SkinUnzipTask(this)).start();
		}

	}

	@Override
	protected void onDestroy() {
		RelativeWelcomeBackground bg = (RelativeWelcomeBackground) this
				.findViewById(R.id.loading_bg);
		// Detaching the drawable callback before super keeps the background from holding on to the
		// view.
		bg.getBackground().setCallback(null);
		bg.setBackgroundDrawable(null);

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (this.keyHandler != null)
			this.keyHandler.onKeyDown(keyCode, event);
		// super is never called, and false is returned for every key.
		switch (keyCode) {
		// Back finishes the page and asks for a garbage collection.
		case KeyEvent.KEYCODE_BACK:
			finish();
			System.gc();

			break;
		}
		return false;
	}

	@SuppressLint("CommitPrefEdits")
	@Override
	protected void onPause() {
		super.onPause();
		// resumed tracks whether this page is in front; onResume sets it back to true.
		resumed = false;

	}

	@Override
	protected void onResume() {
		super.onResume();
		resumed = true;
	}

}
