package com.unionpay.kalefu.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.AppRun;
import com.unionpay.kalefu.MainMenu;
import com.unionpay.kalefu.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/**
 * Function pages as the app opens them: the stand-in server up, the app started to its main menu
 * (guide already seen), then a menu button's page opened by the program.
 */
public abstract class FormPageTest {

	private AppServer server;
	MainMenu menu;

	@Before
	public void startApp() {
		server = AppRun.startServer();
		RuntimeEnvironment.getApplication().getSharedPreferences("ClientEngine", Context.MODE_PRIVATE).edit()
				.putString("guideShown", "1").commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		Activity[] next = new Activity[1];
		until(() -> (next[0] = AppRun.follow()) instanceof MainMenu);
		menu = (MainMenu) next[0];
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Taps the main menu's tile of this function (its button id). */
	static BaseActivity open(String button) {
		return AppRun.openFunction(button);
	}

	/** Taps the main menu's tile with this title. */
	BaseActivity tile(String title) {
		return AppRun.tapTile(menu, title);
	}

	/** The page the program opened next. */
	static BaseActivity next() {
		BaseActivity[] page = new BaseActivity[1];
		until(() -> (page[0] = AppRun.follow()) != null);
		return page[0];
	}

	static void until(BooleanSupplier condition) {
		assertTrue(AppRun.waitFor(condition));
	}

	/** The texts of the TextViews with this id under root, in order. */
	static List<String> texts(View root, int id) {
		List<String> texts = new ArrayList<String>();
		if (root.getId() == id && root instanceof TextView) {
			texts.add(((TextView) root).getText().toString());
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) root).getChildAt(i), id));
			}
		}
		return texts;
	}

	static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** A finger dragged right across a list row. */
	static void swipeRight(View row) {
		touch(row, MotionEvent.ACTION_DOWN, 10, 10);
		touch(row, MotionEvent.ACTION_MOVE, 80, 12);
		touch(row, MotionEvent.ACTION_UP, 80, 12);
	}
}
