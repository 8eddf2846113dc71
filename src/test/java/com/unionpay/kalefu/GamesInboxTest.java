package com.unionpay.kalefu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.midario.client.frame.ui.PopupController;
import com.unionpay.kalefu.pojo.TextRecord;
import com.unionpay.kalefu.ui.StickyIndexLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.AppServer;

/** J28: the game list with its letter bar, and the inbox (from the left menu's notice row) with its edit mode, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GamesInboxTest {

	private AppServer server;

	@Before
	public void start() {
		server = AppRun.startServer();
	}

	@After
	public void stop() {
		server.stop();
	}

	@Test
	public void gameListJumpsByLetterAndFillsThePickedGame() {
		Activity page = TrainTest.openFunctionPage("btnGame");
		// the games come from the stand-in once the page has loaded
		assertTrue(AppRun.waitFor(() -> {
			// The click sits inside the loop because the games may not have arrived yet; each
			// retry shows the popup again and checks its list anew.
			page.findViewById(R.id.btnAllGames).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			return popup != null && ((ListView) popup.getContentView().findViewById(R.id.list)).getCount() > 0;
		}));
		// After the wait, the latest popup is the one from the click that found a filled list.
		StickyIndexLayout games = (StickyIndexLayout) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		ListView list = (ListView) games.findViewById(R.id.list);
		// hot games first, under 热门
		assertEquals("热穿越火线", list.getItemAtPosition(0));
		// Child 0 of the first row view is its section header.
		assertEquals("热门", ((TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0)).getText().toString());

		list = TrainTest.touchLetter(games, "J");
		int firstJ = TrainTest.firstWith(list, "J");
		assertTrue(firstJ > 0);
		assertEquals(firstJ, list.getFirstVisiblePosition());

		// substring(1) drops the row's first character, as the page shows the bare name: row 0,
		// "热穿越火线", would give "穿越火线".
		String picked = ((String) list.getItemAtPosition(firstJ)).substring(1);
		list.performItemClick(list.getChildAt(0), firstJ, firstJ);
		// A condition that is already true still runs the main looper once, so the click's work
		// lands before the checks.
		AppRun.waitFor(() -> true);
		assertEquals(picked, ((TextView) page.findViewById(R.id.tvGameName)).getText().toString());
		assertNull(PopupController.getCurrent());
	}

	/**
	 * Reads the adapter rather than the child views, so rows that are not laid out count too.
	 */
	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			titles.add(((TextRecord) list.getAdapter().getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void noticeRowOpensInboxWhoseItemsDeleteInEditMode() {
		MainMenu menu = StartApp.toMainMenu(new ArrayList<Activity>());
		// the notice row's dot shows while the inbox has unread messages
		assertTrue(AppRun.waitFor(() -> menu.findViewById(R.id.tvNoticeNew).getVisibility() == View.VISIBLE));
		Activity page = AppRun.tap(menu.findViewById(R.id.llNotice));
		ListView inbox = (ListView) page.findViewById(R.id.lvInbox);
		// The inbox starts with four rows; deleting the one at index 1 below leaves three.
		assertTrue(AppRun.waitFor(() -> inbox.getChildCount() == 4));
		View delete = inbox.getChildAt(1).findViewById(R.id.llDelete);
		assertEquals(View.GONE, delete.getVisibility());

		page.findViewById(R.id.btnInboxEdit).performClick();
		assertTrue(AppRun.waitFor(() -> inbox.getChildAt(1).findViewById(R.id.llDelete).getVisibility() == View.VISIBLE));
		assertEquals("完成", ((TextView) page.findViewById(R.id.btnInboxEdit)).getText().toString());
		inbox.getChildAt(1).findViewById(R.id.btnDelete).performClick();
		assertTrue(AppRun.waitFor(() -> inbox.getAdapter().getCount() == 3));
		assertEquals(List.of("还款提醒", "系统升级通知", "话费充值成功"), titles(inbox));

		// the stand-in deleted it too: the inbox opened again lists the three left
		ListView again = (ListView) AppRun.tap(menu.findViewById(R.id.llNotice)).findViewById(R.id.lvInbox);
		// The reopened inbox gets its adapter only once the server has answered, so wait for it
		// before reading titles.
		assertTrue(AppRun.waitFor(() -> again.getAdapter() != null));
		assertEquals(List.of("还款提醒", "系统升级通知", "话费充值成功"), titles(again));
	}
}
