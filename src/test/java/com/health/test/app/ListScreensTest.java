/*
 * Drives each of Main's four list screens under Robolectric. open() clicks a Main button, builds
 * the activity named by the started intent and waits until its PullToRefreshListView has rows from
 * the local server. The adapter puts the pull-to-refresh header at position 0 and a footer last,
 * so data row n sits at adapter position n + 1, and every helper here relies on that offset. The
 * tests page on scroll, switch type tabs, pull to refresh, open a Detail and go home, and check
 * that late or failed loads never leave rows of another tab.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.health.test.app.ui.Detail;
import com.health.test.app.ui.Main;
import com.health.test.app.widget.PullToRefreshListView;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The four list screens, each opened from its Main button against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class ListScreensTest {

	/**
	 * Set by open(): the Main whose button started the screen under test.
	 */
	private Main main;

	/** Opens the screen behind Main's button and waits for its first page. */
	private Activity open(int button, int list) throws Exception {
		// The server URL goes into preferences before Main is built, so Main and the screen it
		// starts both load from the local server.
		TestSupport.app();
		main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(button).performClick();
		// The screen class is read from the intent Main fired on the click, so one helper serves
		// all four screens.
		Intent intent = shadowOf(main).getNextStartedActivity();
		Activity screen = Robolectric.buildActivity(
				Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(list);
		TestSupport.waitFor(() -> rows(lv) > 0);
		return screen;
	}

	/** Data rows: all but the pull-to-refresh header and the footer. */
	private static int rows(PullToRefreshListView lv) {
		// Example: a first page of 10 entries gives an adapter count of 12, and this returns 10.
		return lv.getAdapter().getCount() - 2;
	}

	private static String rowTitle(PullToRefreshListView lv, int row, int titleId) {
		// Adds 1 to skip the header, so row 0 is the first data row.
		View v = lv.getAdapter().getView(row + 1, null, lv);
		return ((TextView) v.findViewById(titleId)).getText().toString();
	}

	private static void switchTab(Activity screen, PullToRefreshListView lv, int button, String firstTitle,
			int titleId) throws Exception {
		// The helper waits until the new tab's first title is shown, then checks that the clicked
		// tab button is disabled, which marks it as the selected type.
		screen.findViewById(button).performClick();
		TestSupport.waitFor(() -> rows(lv) > 0 && firstTitle.equals(rowTitle(lv, 0, titleId)));
		assertTrue(!screen.findViewById(button).isEnabled());
	}

	/** Pulls the header down past its height and lets go; waits for the refreshed list. */
	private static void pullToRefresh(PullToRefreshListView lv) throws Exception {
		// The list is scrolled up repeatedly until position 0 (the header) is visible, because a
		// drag only pulls the header when the list is at its top.
		TestSupport.waitFor(() -> {
			lv.scrollListBy(-10000);
			return lv.getFirstVisiblePosition() == 0;
		});
		long t = SystemClock.uptimeMillis();
		// DOWN at y=10, MOVE to y=600 and UP there drag the header 590 px, past its height, so
		// releasing starts a refresh.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, 600, 0));
		TextView updated = (TextView) lv.findViewById(R.id.head_lastUpdatedTextView);
		// The refresh counts as finished once the header's last-updated text takes this prefix.
		TestSupport.waitFor(() -> updated.getText().toString().startsWith("最近更新："));
	}

	private void opensDetailAndGoesHome(Activity screen, PullToRefreshListView lv, int titleId, int homeId,
			int detailTitleId) {
		// Adapter position 1 is the first data row; the click passes the same position, so the
		// screen's listener sees the header offset.
		View row = lv.getAdapter().getView(1, null, lv);
		lv.performItemClick(row, 1, 0);
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(Detail.class.getName(), detail.getComponent().getClassName());
		Activity shown = Robolectric.buildActivity(Detail.class, detail).setup().get();
		assertEquals(((TextView) row.findViewById(titleId)).getText().toString(),
				((TextView) shown.findViewById(detailTitleId)).getText().toString());
		// The home button must start Main and finish this screen.
		screen.findViewById(homeId).performClick();
		assertEquals(Main.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void aTabSwitchWithTheServerDownLeavesNoRowOfThePreviousTab() throws Exception {
		// Each pair is a Main button and the list id of the screen it opens.
		int[][] screens = { { R.id.week, R.id.daily_basics_tag_listview }, { R.id.info, R.id.guide_tag_listview },
				{ R.id.food, R.id.recipes_tag_listview }, { R.id.day, R.id.care_tag_listview } };
		for (int[] s : screens) {
			Activity screen = open(s[0], s[1]);
			PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(s[1]);
			// Once the first page is loaded, later requests go to a port where nothing answers, so
			// the tab switch's load fails.
			TestSupport.app("http://127.0.0.1:9/webapp", false);
			ShadowToast.reset();
			screen.findViewById(R.id.frame_btn_mother_puerpera).performClick();
			long t = SystemClock.uptimeMillis();
			lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 300, 0));
			lv.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
			// A toast reports the failed load; by then the list must hold only its header and
			// footer views, with no row left from the previous tab.
			TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			assertEquals("only the header and the footer are left", 2, lv.getChildCount());
		}
	}

	@Test
	public void weeklyPagesOnScrollSwitchesTabsRefreshesAndOpensDetail() throws Exception {
		Activity screen = open(R.id.week, R.id.daily_basics_tag_listview);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.daily_basics_tag_listview);
		// A first page of 10 entries.
		assertEquals(10, rows(lv));
		assertEquals("备孕从补充叶酸开始", rowTitle(lv, 0, R.id.daily_basics_listitem_title));
		TestSupport.scrollToEnd(lv);
		// Scrolling to the footer loads the next page; 13 rows means it added 3 entries.
		TestSupport.waitFor(() -> rows(lv) == 13);
		assertEquals("怀孕第9周", rowTitle(lv, 10, R.id.daily_basics_listitem_title));
		// Tag 3 is also the state the guides test reaches after a short page, when no further page
		// loads.
		assertEquals(3, lv.getTag());
		// a scroll load whose page repeats entries already listed adds none of them
		android.os.Handler handler = ReflectionHelpers.getField(screen, "lvdailyHandler");
		android.os.Message again = handler.obtainMessage(3, 3, 1,
				((AppContext) screen.getApplication()).getDailyBasicslist(1, 1, false));
		handler.sendMessage(again);
		// A condition that always holds still idles the main looper once, which delivers the
		// message before the count is checked.
		TestSupport.waitFor(() -> true);
		assertEquals(13, rows(lv));
		// A refresh replaces the three pages' 13 rows with one page of 10.
		pullToRefresh(lv);
		assertEquals(10, rows(lv));
		switchTab(screen, lv, R.id.frame_btn_mother_pregnant, "孕中期的营养重点", R.id.daily_basics_listitem_title);
		assertEquals(3, rows(lv));
		opensDetailAndGoesHome(screen, lv, R.id.daily_basics_listitem_title, R.id.daily_basics_tag_home,
				R.id.daily_basics_detail_title);
	}

	@Test
	public void aPageOfATypeSwitchedAwayFromWhileItLoadedIsDropped() throws Exception {
		Activity screen = open(R.id.week, R.id.daily_basics_tag_listview);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.daily_basics_tag_listview);
		CountDownLatch release = new CountDownLatch(1);
		// From here on, requests pass through a proxy that holds any URI containing pageIndex=1&
		// until release; the assertion below treats this as the first type's second page.
		TestSupport.app(TestSupport.proxy(uri -> uri.contains("pageIndex=1&"), release), false);
		TestSupport.scrollToEnd(lv);
		switchTab(screen, lv, R.id.frame_btn_mother_pregnant, "孕中期的营养重点", R.id.daily_basics_listitem_title);
		// The hold is released only after the tab switch, so the old type's page arrives after the
		// type has changed.
		release.countDown();
		// The sleep gives the proxy and the app's worker time to deliver the held page before the
		// looper is idled.
		Thread.sleep(500);
		TestSupport.waitFor(() -> true);
		assertEquals("the held second page of the first type is not added", 3, rows(lv));
	}

	@Test
	public void guidesShowATypeSwitchTabsRefreshAndOpenDetail() throws Exception {
		Activity screen = open(R.id.info, R.id.guide_tag_listview);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.guide_tag_listview);
		assertEquals("第一次产检", rowTitle(lv, 0, R.id.guide_listitem_title));
		TestSupport.scrollToEnd(lv);
		assertEquals("a short page loads nothing more", 3, lv.getTag());
		switchTab(screen, lv, R.id.frame_btn_mother_puerpera, "母乳喂养的好处", R.id.guide_listitem_title);
		pullToRefresh(lv);
		assertEquals(1, rows(lv));
		opensDetailAndGoesHome(screen, lv, R.id.guide_listitem_title, R.id.guide_tag_home, R.id.guide_detail_title);
	}

	@Test
	public void recipesShowATypeSwitchTabsRefreshAndOpenDetail() throws Exception {
		Activity screen = open(R.id.food, R.id.recipes_tag_listview);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.recipes_tag_listview);
		assertEquals("小米南瓜粥", rowTitle(lv, 0, R.id.recipes_listitem_title));
		switchTab(screen, lv, R.id.frame_btn_mother_pregnant, "菠菜猪肝汤", R.id.recipes_listitem_title);
		pullToRefresh(lv);
		assertEquals(2, rows(lv));
		opensDetailAndGoesHome(screen, lv, R.id.recipes_listitem_title, R.id.recipes_tag_home,
				R.id.recipes_detail_title);
	}

	@Test
	public void careRemindersShowATypeSwitchTabsRefreshAndOpenDetail() throws Exception {
		Activity screen = open(R.id.day, R.id.care_tag_listview);
		PullToRefreshListView lv = (PullToRefreshListView) screen.findViewById(R.id.care_tag_listview);
		assertEquals("补充叶酸", rowTitle(lv, 0, R.id.care_listitem_title));
		// Position 1 is the first data row; care rows also show their week.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("第4周", ((TextView) row.findViewById(R.id.care_listitem_week)).getText().toString());
		switchTab(screen, lv, R.id.frame_btn_mother_pregnant, "数胎动", R.id.care_listitem_title);
		pullToRefresh(lv);
		assertEquals(2, rows(lv));
		opensDetailAndGoesHome(screen, lv, R.id.care_listitem_title, R.id.care_tag_home, R.id.care_detail_title);
	}
}
