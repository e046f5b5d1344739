/*
 * Shared helpers for the tests. server() starts one WebappServer over the stubs data and reuses
 * its URL for the rest of the run, server(Path) starts a fresh one for a given data folder, and
 * proxy() puts a latch-gated forwarder in front of the shared one. app() writes the server URL and
 * the update-check flag into the app's default preferences, and it must run before an activity is
 * built. waitFor drains the Robolectric main looper in a loop, so work that the app's worker
 * threads post back gets run, and scrollToEnd imitates a fling to the footer.
 */
package com.health.test.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import webapp.WebappServer;

/** Test helpers: the stub server on this machine and waiting for the app's worker threads. */
public final class TestSupport {
	/**
	 * Null until the first server() call; after that, the shared server's URL.
	 */
	private static String baseUrl;

	/** Starts the stub server once and returns its base URL on 127.0.0.1. */
	public static synchronized String server() throws Exception {
		// The method is synchronized and checks for null, so only one shared server is ever
		// started.
		if (baseUrl == null)
			baseUrl = server(Paths.get("stubs/webapp/data"));
		return baseUrl;
	}

	/** Starts a stub server with the records in data and returns its base URL on 127.0.0.1. */
	public static String server(Path data) throws Exception {
		// Port 0 lets the system pick a free port, and the bound port is read back into the URL.
		return "http://127.0.0.1:" + WebappServer.start(0, data).getAddress().getPort() + "/webapp";
	}

	/**
	 * A server on 127.0.0.1 that passes each request on to the stub server; a request whose URI
	 * held matches waits until release is counted down. Returns its base URL.
	 */
	public static String proxy(Predicate<String> held, CountDownLatch release) throws Exception {
		// /webapp is stripped because each forwarded request URI already starts with that path.
		String stub = server().replace("/webapp", "");
		HttpServer proxy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A cached thread pool lets a held request block only its own thread while other requests
		// pass through.
		proxy.setExecutor(Executors.newCachedThreadPool());
		proxy.createContext("/", ex -> {
			try {
				if (held.test(ex.getRequestURI().toString()))
					release.await();
			} catch (InterruptedException e) {
				// Interruption is rethrown as IOException, the only checked exception the handler
				// may throw.
				throw new IOException(e);
			}
			HttpURLConnection c = (HttpURLConnection) new URL(stub + ex.getRequestURI()).openConnection();
			// The whole body is read first, so the stub's status can be sent with the exact
			// length.
			byte[] body = c.getInputStream().readAllBytes();
			ex.sendResponseHeaders(c.getResponseCode(), body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		proxy.start();
		return "http://127.0.0.1:" + proxy.getAddress().getPort() + "/webapp";
	}

	/** The app, pointed at url, with the update check at start as given. */
	public static AppContext app(String url, boolean checkUp) {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the activity built next reads these values.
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
		// The deadline is ten seconds of wall-clock time.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Idling runs every task queued on the main looper, such as handler messages posted by
			// worker threads.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			// Sleeping 20 ms between checks lets the worker threads make progress.
			Thread.sleep(20);
		}
	}

	/** Scrolls to the footer and reports the scroll stop, as the list does when a user flings to the end. */
	public static void scrollToEnd(AbsListView lv) throws Exception {
		// The last adapter position is the footer.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		waitFor(() -> lv.getLastVisiblePosition() == lv.getAdapter().getCount() - 1);
		// The scroll listener is read from AbsListView's private field and told that scrolling
		// stopped, the event the list reports when a fling to the end comes to rest.
		AbsListView.OnScrollListener listener = ReflectionHelpers.getField(lv, "mOnScrollListener");
		listener.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	private TestSupport() {
	}
}
