package com.unionpay.kalefu;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
