/*
 * Hosts the main screen once the engine is set up: it wires the left-menu rows and badges, passes
 * push or alarm intents to PushMenuHelper, and sets up the flipper's side views. The badge views
 * and the exit flag are static so that other code can reach them without an instance. onResume
 * refreshes the alarm badge, asks the script to load the left menu, and posts a redraw one second
 * later; onDestroy removes that post and stops the timer. The back key closes an open side view
 * first, then needs a second press within two seconds to leave.
 */
package com.unionpay.kalefu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.midario.client.frame.store.RmsStore;
import com.midario.client.frame.ui.PageState;
import com.unionpay.kalefu.alarm.AlarmScheduler;
import com.unionpay.kalefu.app.HpApplication;
import com.unionpay.kalefu.ui.FlipperLayout;
import com.unionpay.kalefu.ui.PushMenuHelper;
import com.unionpay.kalefu.ui.SkinHelperFactory;

import java.util.Timer;

/**
 * 主界面：功能格子（HPZaker），左侧菜单与右侧添加功能（FlipperLayout），消息抽屉，推送打开功能，
 * 两秒内按两次返回键退出
 */
public class MainMenu extends SwiperController {

	// 按过一次返回键，两秒内再按即退出
	public static boolean exitPending = false;

	// 抽屉手柄上的“新”标记，公告与提醒的小红点；一个小红点隐藏时，另一个也隐藏了才隐藏“新”标记
	public static View newIndicatorView = null;
	public static View noticeNewView = null;
	public static View alarmNewView = null;

	/**
	 * Runs delayedTask on the main thread. onDestroy removes it, so it can't fire after the screen
	 * is gone.
	 */
	Handler handler = new Handler();

	// 回到主界面后稍后重绘，其间有触摸就取消
	Runnable delayedTask = new MainMenuRefreshTask(this);

	MenuPanel menuPanel = new MenuPanel();

	private FlipperLayout flipper = null;

	/**
	 * Runs the reset task two seconds after the first back press and is cancelled in onDestroy.
	 */
	private final Timer timer = new Timer();

	// 主界面面板：contentView为主界面的页面
	static final class MenuPanel {
		PageState contentView = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 应用的进程不在时到时的提醒（推送）：引擎还没设置，如启动器那样启动应用，入口程序再带着它进入主界面
		if (ClientEngine.getInstance().context == null) {
			// The extras of this intent, such as the push type and the due flag, are copied onto
			// the welcome screen's intent. Returning here skips every step below, all of which
			// need the engine.
			startActivity(new Intent(this, WelcomeActivity.class).putExtras(getIntent()));
			finish();
			return;
		}
		setContentView(R.layout.mainmenu);
		menuPanel.contentView = getCurrentPage();
		newIndicatorView = findViewById(R.id.tvNew);
		noticeNewView = findViewById(R.id.tvNoticeNew);
		alarmNewView = findViewById(R.id.tvAlarmNew);
		// The title-background listener is static, so this screen's listener replaces any listener
		// set before.
		PageState.titleBackgroundListener = new MainMenuPageListener(this);
		findViewById(R.id.hpZaker).setOnTouchListener(new MainMenuTouchListener(this));

		// 左侧菜单的提醒：打开提醒列表，同提醒格子；公告打开收件箱；帮助、服务协议
		bindRow(R.id.llAlarm, "btnSetting");
		bindRow(R.id.llNotice, "btnInbox");
		bindRow(R.id.tvHelp, "btnHelp");
		bindRow(R.id.tvAgreement, "btnAgreement");
		PushMenuHelper pushHelper = new PushMenuHelper();
		// Handles a push or alarm that started this screen. The helper's drawer is then given to
		// the flipper.
		pushHelper.handlePush(this, getIntent());

		flipper = (FlipperLayout) findViewById(R.id.flipper);
		flipper.setDrawer(pushHelper.drawer);
		flipper.initContentView();
		flipper.layoutSideViews();
	}

	// 运行中的主界面（singleTask）收到推送或到时的提醒：在这个主界面打开它的功能
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The engine is pointed at this instance again before the new intent's push is handled.
		ClientEngine.getInstance().attachActivity(this);
		new PushMenuHelper().handlePush(this, intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The alarm badge follows DUE_KEY in the engine's store: it is shown while any value is
		// stored there and hidden when that value is null.
		findViewById(R.id.tvAlarmNew).setVisibility(ClientEngine.getInstance().restoreValue(AlarmScheduler.DUE_KEY) != null
				? View.VISIBLE : View.GONE);
		// 左侧菜单顶部的额度与等级、公告小红点由程序取得
		RmsStore.getInstance().invoke("loadLeftMenu", new Object[0]);
		// Each resume posts one run, one second later.
		handler.postDelayed(delayedTask, 1000L);
	}

	// 左侧菜单的一行：点击由程序的toFunctionPage打开该功能的页面
	private void bindRow(int id, final String page) {
		findViewById(id).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// page is captured when the row is bound, so each row always opens the function
				// name it was given.
				RmsStore.getInstance().invoke("toFunctionPage", new Object[] { page });
			}
		});
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(delayedTask);
		// A cancelled Timer can't take new tasks, which does not matter here because the activity
		// is ending.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// 侧边打开时先收回
		if (flipper.closeSideView()) {
			return true;
		}
		// A second press finds the flag still set. It is cleared before closing, so a later copy
		// of this screen starts with it off.
		if (exitPending) {
			exitPending = false;
			// The welcome screen is found by name in the application's activity map and closed as
			// well. If it is not registered, only this screen closes.
			Activity welcome = (Activity) ((HpApplication) getApplication()).activities.get("WelcomeActivity");
			if (welcome != null) {
				welcome.finish();
			}
			finish();
		} else {
			exitPending = true;
			Toast.makeText(this, R.string.exit_again, Toast.LENGTH_SHORT).show();
			// The task runs on the timer's own thread 2000 ms later, not on the UI thread.
			timer.schedule(new MenuFlagResetTask(this), 2000L);
		}
		// The back key is always consumed here, so the default back handling never runs.
		return true;
	}

	/**
	 * 按皮肤设置当前页面的标题栏：skinKey为皮肤里的背景图，没有时用皮肤公共颜色表里的标题背景色
	 */
	void setTitleSkin(Object skinKey) {
		// The title view is looked up by name through BaseActivity, and the background goes on its
		// parent. Without a title view nothing changes.
		View title = BaseActivity.findViewByName("hpTitle");
		if (title == null) {
			return;
		}
		View bar = (View) title.getParent();
		if (skinKey != null) {
			SkinHelperFactory.getInstance().applyBackground(skinKey.toString(), bar, -1);
		} else {
			// Without a skin key, the colour named public_title_bg_color in the skin's public
			// colour file is used.
			SkinHelperFactory.getInstance().applySkinBackgroundColor("public/public_color.txt",
					"public_title_bg_color", bar);
		}
	}
}
