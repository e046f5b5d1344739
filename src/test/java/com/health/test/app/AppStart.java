/*
 * Boots Main the way a launcher would, and waits for news from the configured server. It then
 * prints the main screen's texts: the top pager titles, the bottom news rows and the labels of the
 * six entry buttons. A missing server fails nothing, because the news wait is allowed to time out.
 */
package com.health.test.app;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.test.app.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host, Robolectric, as Android does: the launcher activity from the
 * manifest, against the server at -Dwebapp, and prints what the main screen shows. Run by the
 * README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		AppContext app = TestSupport.app(System.getProperty("webapp", "http://127.0.0.1:8080/webapp"), true);
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Main main = (Main) Robolectric.buildActivity(Main.class, launch).setup().get();
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.main_bottom_news);
		String staticTitle = app.getString(R.string.bottom_new_1);
		try {
			TestSupport.waitFor(() -> {
				LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_bottom_news);
				// A first row whose title still equals the bottom_new_1 string means the static
				// list is showing. Only a different title counts as news loaded from the server.
				return rows.getChildCount() > 0 && !staticTitle.equals(((TextView) rows.getChildAt(0)
						.findViewById(R.id.iv_main_bottom_title)).getText().toString());
			});
		} catch (AssertionError e) {
			// The catch treats an AssertionError from waitFor as no fresh news arriving, and
			// carries on with whatever lists are shown.
			System.out.println("(no news from the server: showing the cached or static lists)");
		}
		System.out.println("== " + app.getString(R.string.app_name) + " ==");
		ViewPager pager = (ViewPager) main.findViewById(R.id.fp);
		TextView title = (TextView) main.findViewById(R.id.fv_title);
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			// Each page is selected without smooth scrolling before fv_title is read for it.
			pager.setCurrentItem(i, false);
			System.out.println("top news " + (i + 1) + ": " + title.getText());
		}
		bottom = (LinearLayout) main.findViewById(R.id.main_bottom_news);
		for (int i = 0; i < bottom.getChildCount(); i++)
			System.out.println("news: "
					+ ((TextView) bottom.getChildAt(i).findViewById(R.id.iv_main_bottom_title)).getText());
		for (int id : new int[] { R.id.week, R.id.test, R.id.day, R.id.info, R.id.food, R.id.setting }) {
			LinearLayout button = (LinearLayout) main.findViewById(id);
			// Each button is a LinearLayout whose child at index 1 is its label.
			System.out.println("button: " + ((TextView) button.getChildAt(1)).getText());
		}
		System.out.println("head: " + ((TextView) main.findViewById(R.id.main_head_register)).getText()
				+ " | menu: tap the bottom bar");
	}
}
