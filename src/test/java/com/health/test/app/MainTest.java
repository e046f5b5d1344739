/*
 * Checks that the launcher intent resolves to Main, and that Main, with no server reachable, still
 * shows its static news from string resources: the first top title and five bottom rows, the fifth
 * carrying the fifth bottom string. It also checks that all six grid buttons are present and
 * visible, then runs Main through pause, stop and destroy.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.health.test.app.ui.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void launcherOpensMainWithStaticNewsAndGrid() {
		AppContext app = (AppContext) RuntimeEnvironment.getApplication();
		// no server here: a closed port on this machine
		app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
				.putString(AppContext.CONF_SERVER_URL, "http://127.0.0.1:9/webapp").commit();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(Main.class.getName(), launch.getComponent().getClassName());
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class, launch).setup();
		Main main = controller.get();

		assertEquals(app.getString(R.string.top_new_1), ((TextView) main.findViewById(R.id.fv_title)).getText().toString());
		LinearLayout bottom = (LinearLayout) main.findViewById(R.id.main_bottom_news);
		// Five static bottom rows when no server news arrive.
		assertEquals(5, bottom.getChildCount());
		assertEquals(app.getString(R.string.bottom_new_5),
				((TextView) bottom.getChildAt(4).findViewById(R.id.iv_main_bottom_title)).getText().toString());
		for (int id : new int[] { R.id.week, R.id.test, R.id.day, R.id.info, R.id.food, R.id.setting }) {
			View button = main.findViewById(id);
			assertNotNull(button);
			assertEquals(View.VISIBLE, button.getVisibility());
		}
		// The rest of the lifecycle runs, so Main's teardown is exercised after its failed loads.
		controller.pause().stop().destroy();
	}
}
