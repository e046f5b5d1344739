/*
 * Covers Main's news: a ViewPager of top news with one dot per page and a title under it, plus a
 * list of bottom rows. One test holds every server answer behind a latch to see a refresh arrive
 * after the pager has turned on its own. Another serves a hand-written news.txt from a temporary
 * folder. The last checks that server news replace the static ones, survive a later start with no
 * server, and open a Detail screen. bottomTitle and dotShown read screen state; dotShown gives the
 * resource id a dot's background was created from.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.test.app.ui.Detail;
import com.health.test.app.ui.Main;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String bottomTitle(Main main, int row) {
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.main_bottom_news);
		// Returns null for a row that does not exist yet, so waitFor conditions evaluate to false
		// instead of throwing.
		return row < rows.getChildCount()
				? ((TextView) rows.getChildAt(row).findViewById(R.id.iv_main_bottom_title)).getText().toString()
				: null;
	}

	private static int dotShown(Main main, int dot) {
		int[] ids = { R.id.f_dot0, R.id.f_dot1, R.id.f_dot2 };
		// Only three dots exist, so dot must be 0, 1 or 2.
		return shadowOf(main.findViewById(ids[dot]).getBackground()).getCreatedFromResId();
	}

	@Test
	public void aRefreshArrivingAfterTheTopNewsTurnedStartsThemAgainFromTheFirstPage() throws Exception {
		// the stub server's answers, given only once released
		CountDownLatch release = new CountDownLatch(1);
		// Every request is held, so Main starts on its static news.
		TestSupport.app(TestSupport.proxy(uri -> true, release), false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		ViewPager pager = (ViewPager) main.findViewById(R.id.fp);
		// The pager turns to page 1 on its own while the answers are still held.
		TestSupport.waitFor(() -> pager.getCurrentItem() == 1);
		assertEquals(R.drawable.dot_focused, dotShown(main, 1));

		// Released only now, so the refreshed news arrive after that turn.
		release.countDown();
		TextView title = (TextView) main.findViewById(R.id.fv_title);
		TestSupport.waitFor(() -> "孕期补铁，从一日三餐做起".equals(title.getText().toString()));
		// The refresh restarts at page 0, moving the focus back to dot 0 and leaving dot 1 normal.
		assertEquals(0, pager.getCurrentItem());
		assertEquals(R.drawable.dot_focused, dotShown(main, 0));
		assertEquals(R.drawable.dot_normal, dotShown(main, 1));
		// the next turn goes on to the second page
		TestSupport.waitFor(() -> pager.getCurrentItem() != 0);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.dot_focused, dotShown(main, 1));
	}

	@Test
	public void topNewsKeepTheirTitlesPastAMissingPictureAndStopAtOnePageADot() throws Exception {
		Path data = tmp.newFolder("webapp").toPath();
		Files.copy(Paths.get("stubs/webapp/data/users.txt"), data.resolve("users.txt"));
		// Five top entries, the second pointing at a picture path that the server does not have.
		Files.write(data.resolve("news.txt"), List.of("id|position|name|url|description",
				"11|top|第一条|/images/a.png|一", "12|top|缺图的一条|/none.png|二", "13|top|第三条|/images/c.png|三",
				"14|top|第四条|/images/d.png|四", "15|top|第五条|/images/e.png|五"));
		TestSupport.app(TestSupport.server(data), false);
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		TextView title = (TextView) main.findViewById(R.id.fv_title);
		TestSupport.waitFor(() -> "第一条".equals(title.getText().toString()));
		ViewPager pager = (ViewPager) main.findViewById(R.id.fp);
		// Five top entries give 3 pages, one for each of the three dots.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Page 1 shows the third entry's title: the entry without a picture has no page, and the
		// titles stay matched to the pages that remain.
		assertEquals("第三条", title.getText().toString());
	}

	@Test
	public void serverNewsReplaceStaticOnesAreCachedAndOpenTheirDetail() throws Exception {
		AppContext app = TestSupport.app();
		ActivityController<Main> first = Robolectric.buildActivity(Main.class).setup();
		Main main = first.get();
		// Waits until both the bottom list and the top title come from the server.
		TestSupport.waitFor(() -> "孕期每周增重多少合适".equals(bottomTitle(main, 0))
				&& "孕期补铁，从一日三餐做起".equals(((TextView) main.findViewById(R.id.fv_title)).getText().toString()));
		// The server supplies 4 bottom rows, where the static list had 5.
		assertEquals(4, ((LinearLayout) main.findViewById(R.id.main_bottom_news)).getChildCount());
		ViewPager pager = (ViewPager) main.findViewById(R.id.fp);
		assertEquals(3, pager.getAdapter().getCount());
		ImageView page = (ImageView) pager.getChildAt(0);
		assertNotNull("the downloaded picture is shown", page.getDrawable());
		assertNotNull("and kept in the image cache", new com.health.test.app.common.ImageFileCache().getImage("top_advice_1"));

		// a bottom row opens its detail
		((LinearLayout) main.findViewById(R.id.main_bottom_news)).getChildAt(1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(Detail.class.getName(), next.getComponent().getClassName());
		Detail detail = Robolectric.buildActivity(Detail.class, next).setup().get();
		assertEquals("哺乳期如何催乳", ((TextView) detail.findViewById(R.id.ad_detail_title)).getText().toString());
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.ad_detail_webview)).getLastLoadDataWithBaseURL().data
				.contains("多喝鱼汤"));
		// The first Main is destroyed before the second start.
		first.pause().stop().destroy();

		// a second start without the server shows the cached lists
		TestSupport.app("http://127.0.0.1:9/webapp", false);
		Main again = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("孕期每周增重多少合适", bottomTitle(again, 0));
		assertEquals("孕期补铁，从一日三餐做起", ((TextView) again.findViewById(R.id.fv_title)).getText().toString());
	}
}
