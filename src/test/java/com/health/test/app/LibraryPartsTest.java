/*
 * Checks two widgets alone, with no server. A DailyBaseListAdapter fed one entry parsed from a
 * JSON page must put that entry's smalltile, title and description into its row's three text
 * views, and must report no rows after clearDailyBasicItems. A LoadingDialog must be the dialog
 * Robolectric saw shown last, and it must display the text set before show().
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.health.test.app.adapter.DailyBaseListAdapter;
import com.health.test.app.bean.DailyBasicsList;
import com.health.test.app.domain.DailyBasic;
import com.health.test.app.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LibraryPartsTest {

	@Test
	public void dailyBaseListAdapterShowsWeeklyEntries() throws Exception {
		// The page holds a single entry, so adapter position 0 below is that entry.
		DailyBasicsList page = DailyBasicsList.parse("{\"totalCount\":1,\"pageSize\":10,\"value\":[{\"id\":5,"
				+ "\"smalltile\":\"孕4周\",\"title\":\"怀孕第4周\",\"description\":\"可以用早孕试纸测出怀孕\"}]}");
		// A fresh ArrayList is handed to the adapter, so whatever clearDailyBasicItems does to its
		// list stays away from the parsed page.
		List<DailyBasic> items = new ArrayList<DailyBasic>(page.getDailyBasicslist());
		DailyBaseListAdapter adapter = new DailyBaseListAdapter(items, RuntimeEnvironment.getApplication());
		// A null convertView and a null parent make the adapter inflate a new row rather than
		// reuse one.
		View row = adapter.getView(0, null, null);
		assertEquals("孕4周", ((TextView) row.findViewById(R.id.result_daily_basic_shorttitle)).getText().toString());
		assertEquals("怀孕第4周", ((TextView) row.findViewById(R.id.result_daily_basic_title)).getText().toString());
		assertEquals("可以用早孕试纸测出怀孕",
				((TextView) row.findViewById(R.id.result_daily_basic_shortcontent)).getText().toString());
		// After the clear, getCount drops from 1 to 0.
		adapter.clearDailyBasicItems();
		assertEquals(0, adapter.getCount());
	}

	@Test
	public void loadingDialogShowsItsText() {
		// The dialog is built on an Activity taken through setup, so it has a window to show in.
		LoadingDialog dialog = new LoadingDialog(Robolectric.buildActivity(android.app.Activity.class).setup().get());
		dialog.setLoadText("正在分析");
		dialog.show();
		// Identity, not equality: the dialog that was shown must be this very instance.
		assertTrue(ShadowDialog.getLatestDialog() == dialog);
		assertEquals("正在分析", ((TextView) dialog.findViewById(R.id.loading_text)).getText().toString());
	}
}
