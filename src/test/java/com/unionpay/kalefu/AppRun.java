package com.unionpay.kalefu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.midario.client.frame.BaseActivity;
import com.midario.client.frame.ClientEngine;
import com.unionpay.kalefu.pojo.MenuEntry;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;

/** Test helper: the stand-in server at the app's server_url, and the app's activities followed as they start. */
public final class AppRun {

	private AppRun() {
	}

	/** Starts the app server stand-in on the port of the server_url setting. */
	public static AppServer startServer() {
		String url = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		return AppServer.start(Uri.parse(url).getPort());
	}

	/** Runs the main looper (and lets the engine's threads work) until the condition holds; false on timeout. */
	public static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Taps the current main menu's tile of this function (its button id), as a user does; returns the page it opened. */
	public static <T extends Activity> T openFunction(String button) {
		return tap(tile(ClientEngine.getInstance().getActivity(), button));
	}

	/** The main menu's tile of this function (its button id). */
	public static View tile(Activity menu, String button) {
		ViewGroup grid = menu.findViewById(R.id.hpZaker);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (button.equals(((MenuEntry) grid.getChildAt(i).getTag()).page)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError("no tile " + button);
	}

	/** Taps the main menu's tile with this title, as a user does; returns the page it opened. */
	public static <T extends Activity> T tapTile(Activity menu, String title) {
		ViewGroup grid = menu.findViewById(R.id.hpZaker);
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.tvZakerTitle)).getText().toString().equals(title)) {
				return tap(grid.getChildAt(i));
			}
		}
		throw new AssertionError("no tile " + title);
	}

	/** Taps a view of the app (a left-menu row, the left menu's top block), as a user does; returns the page it opened. */
	public static <T extends Activity> T tap(View view) {
		view.performClick();
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return follow();
	}

	/** Picks the month in the fee form's 账期 field (month 1-12) through its date dialog. */
	public static void pickMonth(int year, int month) {
		BaseActivity.findViewByName("ufee_month").performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		dialog.updateDate(year, month - 1, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	/** The next activity the app started, created and resumed as the system would; null if none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow() {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Puts the phone's contacts in place: phone rows {_id, contact_id, display_name, number (data1), type (data2)}. */
	public static void contacts(Object[]... rows) {
		Contacts provider = Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		for (Object[] row : rows) {
			provider.db.execSQL("insert into data values (?, ?, ?, ?, ?)", row);
		}
	}

	/** The phone's contacts provider: the phone rows, queried by contact (a picked contact) or by selection. */
	public static final class Contacts extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			db = SQLiteDatabase.create(null);
			db.execSQL("create table data (_id integer, contact_id integer, display_name text, data1 text, data2 integer)");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getLastPathSegment().matches("\\d+")) {
				// 选中的联系人
				return db.rawQuery("select contact_id as _id, display_name from data where contact_id = ?", new String[] { uri.getLastPathSegment() });
			}
			return db.query("data", projection, selection, args, null, null, order);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
