package com.unionpay.kalefu;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.AppServer;

/**
 * The app's start; not a test (it asserts nothing). It starts the stand-in server, launches WelcomeActivity
 * under Robolectric, lets the app run to the main menu on a first and a second start, and prints the screens
 * it passed with the texts each showed. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() {
		AppServer server = AppRun.startServer();
		try {
			for (String run : new String[] { "first start", "second start" }) {
				System.out.println("== " + run);
				List<Activity> passed = new ArrayList<Activity>();
				toMainMenu(passed);
				for (Activity activity : passed) {
					System.out.println(activity.getClass().getSimpleName() + " " + texts(activity));
					activity.finish();
				}
				AppRun.waitFor(() -> true);
			}
		} finally {
			server.stop();
		}
	}

	/**
	 * Launches WelcomeActivity and follows the screens the app opens, as the user goes on (on the Guide: to its
	 * last page, then its start button), up to the main menu; passed gets each screen. Null if the app stops.
	 */
	static MainMenu toMainMenu(List<Activity> passed) {
		Activity current = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		passed.add(current);
		while (!(current instanceof MainMenu)) {
			Activity[] next = new Activity[1];
			if (!AppRun.waitFor(() -> (next[0] = AppRun.follow()) != null)) {
				return null;
			}
			current = next[0];
			passed.add(current);
			if (current instanceof Guide) {
				lastGuidePage((Guide) current).performClick();
			}
		}
		return (MainMenu) current;
	}

	/** Swipes the Guide to its last page, as the user does; returns the start button there. */
	static Button lastGuidePage(Guide guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guidePager);
		pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
		return (Button) guide.pageViews.get(pager.getCurrentItem()).findViewById(R.id.btnGuideStart);
	}

	// 页面上显示的文字（可见的TextView，依视图树顺序）
	private static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
