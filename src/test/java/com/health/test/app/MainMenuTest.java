/*
 * Exercises Main's bottom menu, the back-key exit and the map search screen. openMenu clicks the
 * menu tip and returns the GridView of the newest PopupWindow, and choose clicks one grid cell as
 * a user would. The menu test runs the password, settings and exit entries, and checks that
 * confirming the exit finishes Main and an open Setting screen alike. backTwiceExits checks that
 * only the second back press closes Main. The map test searches a city, pages through the found
 * places shown as rows of a LinearLayout, and searches again in another city.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.health.test.app.ui.Main;
import com.health.test.app.ui.PoiSearchActivity;
import com.health.test.app.ui.RegetPasswordDialog;
import com.health.test.app.ui.Setting;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Main's menu, the back-twice exit and the map search. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private static GridView openMenu(Main main) {
		main.findViewById(R.id.main_bottom_menu_tip).performClick();
		// Popups are tracked on the application's shadow, so the newest one is the menu just
		// opened.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (GridView) popup.getContentView();
	}

	private static void choose(GridView grid, int position) {
		// A freshly made cell view is clicked, with its position also passed as the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
	}

	@Test
	public void menuShowsSixActionsRunsThemAndExitClosesEveryScreen() throws Exception {
		TestSupport.app();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		GridView grid = openMenu(main);
		// Six entries, checked below in this order.
		assertEquals(6, grid.getAdapter().getCount());
		String[] titles = { "用户登录", "地图查询", "用户注册", "取回密码", "设置", "退出" };
		for (int i = 0; i < titles.length; i++)
			assertEquals(titles[i], ((TextView) grid.getAdapter().getView(i, null, grid)).getText().toString());

		// Entry 3 starts RegetPasswordDialog.
		choose(grid, 3);
		assertEquals(RegetPasswordDialog.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The menu key opens the popup again, just as the tip does, and the newest popup is taken
		// as the menu.
		main.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		choose((GridView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), 4);
		Intent setting = shadowOf(main).getNextStartedActivity();
		assertEquals(Setting.class.getName(), setting.getComponent().getClassName());
		// Setting is built and set up so that the exit can be seen to finish it as well.
		Setting settings = Robolectric.buildActivity(Setting.class, setting).setup().get();

		choose(openMenu(main), 5);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确认要退出孕产妇营养检测系统吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Main's finish is awaited through the looper rather than checked right after the click.
		TestSupport.waitFor(() -> main.isFinishing());
		// The exit also reaches Setting, which was started separately.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void backTwiceExits() throws Exception {
		TestSupport.app();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		// The first back press only shows the tip.
		assertEquals(main.getString(R.string.back_exit_tips), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// The second press comes within the same test step, with no clock advanced in between, and
		// finishes Main.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
	}

	@Test
	public void mapSearchFindsPlacesInACityPageByPage() throws Exception {
		TestSupport.app();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.main_head_health).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(PoiSearchActivity.class.getName(), intent.getComponent().getClassName());
		PoiSearchActivity map = Robolectric.buildActivity(PoiSearchActivity.class, intent).setup().get();
		((EditText) map.findViewById(R.id.city)).setText("北京");
		((EditText) map.findViewById(R.id.searchkey)).setText("母婴用品店");
		map.findViewById(R.id.search).performClick();
		LinearLayout places = (LinearLayout) map.findViewById(R.id.bmapView);
		// The first page of results fills 10 rows, and the first row starts with the city name.
		TestSupport.waitFor(() -> places.getChildCount() == 10);
		assertTrue(((TextView) places.getChildAt(0)).getText().toString().startsWith("北京"));
		map.findViewById(R.id.map_next_data).performClick();
		// The next page holds the 2 remaining places.
		TestSupport.waitFor(() -> places.getChildCount() == 2);
		((EditText) map.findViewById(R.id.city)).setText("上海");
		// A new search with another city replaces the rows rather than adding to them.
		map.findViewById(R.id.search).performClick();
		TestSupport.waitFor(() -> places.getChildCount() == 2);
		assertTrue(((TextView) places.getChildAt(0)).getText().toString().contains("上海"));
		// The home button leads back to Main.
		map.findViewById(R.id.map_tag_home).performClick();
		assertEquals(Main.class.getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
	}
}
