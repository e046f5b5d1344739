package com.health.test.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import webapp.WebappServer;

/** Test helpers: the stub server on this machine and waiting for the app's worker threads. */
public final class TestSupport {
	private static String baseUrl;

	/** Starts the stub server once and returns its base URL on 127.0.0.1. */
	public static synchronized String server() throws Exception {
		if (baseUrl == null)
			baseUrl = "http://127.0.0.1:" + WebappServer.start(0, Paths.get("stubs/webapp/data")).getAddress().getPort()
					+ "/webapp";
		return baseUrl;
	}

	/** The app, pointed at url, with the update check at start as given. */
	public static AppContext app(String url, boolean checkUp) {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
				.putString(AppContext.CONF_SERVER_URL, url).putBoolean(AppContext.CONF_CHECKUP, checkUp).commit();
		return app;
	}

	/** The app, pointed at the stub server, without the update check at start. */
	public static AppContext app() throws Exception {
		return app(server(), false);
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
		}
	}

	private TestSupport() {
	}
}
