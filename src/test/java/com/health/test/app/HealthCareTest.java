/*
 * Walks the nutrition assessment wizards through their steps under Robolectric, against a stub
 * server. Each step is read from the ViewFlipper index: 0 base info, 1 food categories, 2 a
 * category's foods, 3 the analysis, 4 the suggestions. Server work finishes on other threads, so
 * tests wait on adapters, table sizes, toasts and settle() before asserting. Some tests swap the
 * server address mid-way with TestSupport.app so that later requests fail. The last test serves an
 * altered copy of the stub data from a temporary folder.
 */
package com.health.test.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.health.test.app.bean.HealthCare;
import com.health.test.app.ui.HealthCarePub;
import com.health.test.app.ui.HealthCarePubBak;
import com.health.test.app.ui.Main;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The nutrition assessment wizards against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class HealthCareTest {

	/**
	 * Holds the altered stub data of the last test; JUnit deletes the folder after each test.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Fills every base-info field with valid values and selects index 1 in the gestation spinner.
	 * The analysis numbers asserted later follow from these values, for example current weight 60
	 * and height 160.
	 */
	private static void fill(android.app.Activity a) {
		type(a, R.id.health_care_user, "李晓梅");
		type(a, R.id.health_care_age, "28");
		type(a, R.id.health_care_height, "160");
		type(a, R.id.health_care_pre_weight, "52");
		type(a, R.id.health_care_pre_blood, "110/70");
		type(a, R.id.health_care_pre_abdomen, "72");
		((Spinner) a.findViewById(R.id.health_care_gestation)).setSelection(1);
		type(a, R.id.health_care_cur_blood, "120/80");
		type(a, R.id.health_care_cur_weight, "60");
		type(a, R.id.health_care_cur_abdomen, "85");
	}

	/**
	 * Returns the latest alert's message after dismissing it, so the wizard is not left with an
	 * open dialog.
	 */
	private static String alert() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		dialog.dismiss();
		return message;
	}

	/** Waits until the loading dialog that each list result shows has closed again. */
	private static void settle() throws Exception {
		// A null latest dialog also counts as settled, for steps that never opened one.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	private static int step(android.app.Activity a) {
		ViewFlipper flipper = (ViewFlipper) a.findViewById(R.id.heal_care_viewswitcher);
		return flipper.getDisplayedChild();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Opens the category at position in the list (after the pull-to-refresh header). */
	private static void openCategory(HealthCarePub a, int position) throws Exception {
		ListView categories = (ListView) a.findViewById(R.id.health_care_food);
		categories.performItemClick(categories.getAdapter().getView(position, null, categories), position, 0);
		ListView items = (ListView) a.findViewById(R.id.health_care_food_item);
		// More than two adapter entries means at least one food row besides the first and last
		// positions, which item() skips.
		TestSupport.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 2);
		settle();
	}

	/** The item row of the food named name in the open category. */
	private static View item(HealthCarePub a, String name) {
		ListView items = (ListView) a.findViewById(R.id.health_care_food_item);
		ListAdapter adapter = items.getAdapter();
		// Positions 0 and count-1 are not food rows, so the loop skips them.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			View row = adapter.getView(i, null, items);
			if (name.equals(text(row, R.id.health_name)))
				return row;
		}
		throw new AssertionError(name);
	}

	private static TableRow rowOf(TableLayout table, String type) {
		// Row 0 of the table is skipped. Rows are matched by the start of their type cell, so 钙
		// finds the row whose type text begins with it.
		for (int i = 1; i < table.getChildCount(); i++) {
			TableRow row = (TableRow) table.getChildAt(i);
			if (text(row, R.id.health_care_food_appraise_type).startsWith(type))
				return row;
		}
		throw new AssertionError(type);
	}

	@Test
	public void assessmentFromMainAnalysesChosenFoodsAndSuggestsOthers() throws Exception {
		TestSupport.app();
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		main.findViewById(R.id.test).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(HealthCarePub.class.getName(), intent.getComponent().getClassName());
		HealthCarePub a = Robolectric.buildActivity(HealthCarePub.class, intent).setup().get();

		// an empty required field shows its message and stays
		a.findViewById(R.id.heal_care_next).performClick();
		// Nothing is filled yet, so the name check fires first and the flipper stays on step 0.
		assertEquals("请输入姓名！", alert());
		assertEquals(0, step(a));

		fill(a);
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals(1, step(a));
		ListView categories = (ListView) a.findViewById(R.id.health_care_food);
		// Eight adapter entries are expected once the categories arrive.
		TestSupport.waitFor(() -> categories.getAdapter().getCount() == 8);
		settle();

		// 谷薯类: 150 g of rice once a week
		openCategory(a, 1);
		assertEquals(2, step(a));
		View rice = item(a, "大米");
		((EditText) rice.findViewById(R.id.health_number)).setText("150");
		((CheckBox) rice.findViewById(R.id.health_check)).setChecked(true);
		a.findViewById(R.id.heal_care_back).performClick();
		assertEquals(1, step(a));
		// Once the item list is left, the category title gains the count of ticked foods in
		// brackets.
		assertEquals("谷薯类(1)", text(categories.getAdapter().getView(1, null, categories),
				R.id.health_care_food_category_title));

		// 奶及豆制品: 100 g of milk twice
		openCategory(a, 5);
		View milk = item(a, "牛奶");
		((CheckBox) milk.findViewById(R.id.health_check)).setChecked(true);
		// Milk keeps its default 100 g, and one tap on times-up raises its count to 2.
		milk.findViewById(R.id.health_times_up).performClick();
		a.findViewById(R.id.heal_care_back).performClick();

		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals(3, step(a));
		// BMI comes from the current weight: 60 / (1.60 × 1.60) = 23.4375, shown as 23.44.
		assertEquals("23.44", text(a.getWindow().getDecorView(), R.id.health_care_bmi));
		assertEquals("正常", text(a.getWindow().getDecorView(), R.id.health_care_appraise));
		assertEquals("11.5kg-16kg", text(a.getWindow().getDecorView(), R.id.health_care_weight));
		TableLayout table = (TableLayout) a.findViewById(R.id.health_care_food_appraise_table);
		TestSupport.waitFor(() -> table.getChildCount() == 20);
		// energy: (346 x 1.5 x 1 + 54 x 1 x 2) / 7
		TableRow energy = rowOf(table, "能量");
		assertEquals("2100.0", text(energy, R.id.health_care_food_appraise_standard));
		// Applying the formula above: rice gives 346 × 1.5 = 519 and milk gives 54 × 2 = 108. 627
		// / 7 = 89.571, shown as 89.57. That is far below the 2100.0 standard, which is why energy
		// is listed among the low nutrients.
		assertEquals("89.57", text(energy, R.id.health_care_food_appraise_real));
		assertEquals("血压较高", text(a.getWindow().getDecorView(), R.id.health_care_resultxueya));
		assertTrue(text(a.getWindow().getDecorView(), R.id.appraise_text).contains("偏低的营养元素有：,能量"));

		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals(4, step(a));
		TableLayout result = (TableLayout) a.findViewById(R.id.health_care_food_result_table);
		TestSupport.waitFor(() -> result.getChildCount() > 1);
		assertEquals("    钙偏少，建议多食用：,黄豆,燕麦片,豆腐等食物。",
				text(rowOf(result, "钙"), R.id.health_care_food_appraise_standard));
		a.findViewById(R.id.health_care_food_result_exit).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void eachResultClosesItsLoadingDialogAndAServerGoneMidWayShowsItsError() throws Exception {
		TestSupport.app();
		HealthCarePub a = Robolectric.buildActivity(HealthCarePub.class).setup().get();
		fill(a);
		a.findViewById(R.id.heal_care_next).performClick();
		ListView categories = (ListView) a.findViewById(R.id.health_care_food);
		TestSupport.waitFor(() -> categories.getAdapter().getCount() == 8);
		settle();

		// two item lists within half a second
		ListView items = (ListView) a.findViewById(R.id.health_care_food_item);
		// The first list is not followed by settle(). The second category is opened at once, and
		// the loop then requires every dialog shown so far to be closed.
		categories.performItemClick(categories.getAdapter().getView(1, null, categories), 1, 0);
		TestSupport.waitFor(() -> items.getAdapter() != null && items.getAdapter().getCount() > 2);
		a.findViewById(R.id.heal_care_back).performClick();
		openCategory(a, 2);
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
		// an emptied field reads as 0 when the other one steps or the food is ticked
		View spinach = item(a, "菠菜");
		((EditText) spinach.findViewById(R.id.health_number)).setText("");
		spinach.findViewById(R.id.health_times_up).performClick();
		((EditText) spinach.findViewById(R.id.health_times)).setText("");
		spinach.findViewById(R.id.health_number_up).performClick();
		((CheckBox) spinach.findViewById(R.id.health_check)).setChecked(true);
		a.findViewById(R.id.heal_care_back).performClick();

		// the server gone: a category without items, a search over none of them
		TestSupport.app("http://127.0.0.1:9/webapp", false);
		ShadowToast.reset();
		categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 0);
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		settle();
		a.findViewById(R.id.search_btn).performClick();
		// The search is checked only by settle() after a fixed 600 ms pause, so it must leave no
		// dialog open.
		Thread.sleep(600);
		settle();

		// and no nutrient standards for the analysis
		a.findViewById(R.id.heal_care_back).performClick();
		ShadowToast.reset();
		// Moving on to the analysis still reaches step 3, and the missing standards show up as a
		// toast.
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals(3, step(a));
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

		// nor suggestions for the nutrients found short
		TestSupport.app();
		a.findViewById(R.id.heal_care_back).performClick();
		a.findViewById(R.id.heal_care_next).performClick();
		TableLayout table = (TableLayout) a.findViewById(R.id.health_care_food_appraise_table);
		TestSupport.waitFor(() -> table.getChildCount() == 20);
		TestSupport.app("http://127.0.0.1:9/webapp", false);
		ShadowToast.reset();
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals(4, step(a));
		TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void baseInfoIsValidatedInFormOrder() throws Exception {
		TestSupport.app();
		HealthCarePub a = Robolectric.buildActivity(HealthCarePub.class).setup().get();
		fill(a);
		// Height and the previous blood pressure are both blank, and the height message must come
		// first, which shows the checks follow form order.
		type(a, R.id.health_care_height, "");
		type(a, R.id.health_care_pre_blood, "");
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals("请输入身高信息！", alert());
		type(a, R.id.health_care_height, "160");
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals("请输入历史血压！", alert());
		type(a, R.id.health_care_pre_blood, "110/70");
		// A dash instead of the slash separator is rejected with the format message.
		type(a, R.id.health_care_cur_blood, "120-80");
		a.findViewById(R.id.heal_care_next).performClick();
		assertEquals("请输入正确的血压数据，按照格式高/低，如120/80！", alert());
		assertEquals(0, step(a));
	}

	/** The older wizard, opened with its base info. */
	private static HealthCarePubBak olderWizard() {
		// Sets the same kind of fields as fill(), but on a HealthCare bean passed as the baseInfo
		// extra, which the older wizard loads into its form.
		HealthCare base = new HealthCare();
		base.setUser("王芳");
		base.setAge("30");
		base.setHeight("165");
		base.setWork("中体力劳动");
		base.setWeight("55");
		base.setBlood("110/70");
		base.setAbdomen("70");
		base.setGestation("孕晚期");
		base.setCurBlood("115/75");
		base.setCurWeight("66");
		base.setCurAbdomen("95");
		Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), HealthCarePubBak.class)
				.putExtra("baseInfo", base);
		return Robolectric.buildActivity(HealthCarePubBak.class, intent).setup().get();
	}

	private static void swipe(View v, int fromX, int toX) {
		// All three events share down time 0 and run at 0, 20 and 40 ms along y 100, passing
		// through the midpoint. For 600 to 10 the move event is at x 305.
		long t = 0;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void olderWizardTakesItsBaseInfoAndMovesBySwipes() throws Exception {
		TestSupport.app();
		HealthCarePubBak a = olderWizard();
		assertEquals("王芳", text(a.getWindow().getDecorView(), R.id.health_care_user));
		assertEquals("中体力劳动", ((Spinner) a.findViewById(R.id.health_care_work)).getSelectedItem());
		assertEquals("孕晚期", ((Spinner) a.findViewById(R.id.health_care_gestation)).getSelectedItem());

		// A leftward swipe over the base-info scroll view moves forward, and a rightward one over
		// the food list moves back.
		swipe(a.findViewById(R.id.health_care_scrollview), 600, 10);
		assertEquals("a swipe to the left goes on to the foods", 1, step(a));
		ListView foods = (ListView) a.findViewById(R.id.health_care_food);
		TestSupport.waitFor(() -> foods.getAdapter().getCount() > 2);
		settle();

		swipe(foods, 10, 600);
		assertEquals("a swipe to the right goes back", 0, step(a));
	}

	@Test
	public void olderWizardLoadsOnAfterAFullCategoryAndClosesEachLoadingDialog() throws Exception {
		// the first two categories with ten foods each
		Path data = tmp.newFolder("webapp").toPath();
		for (File f : new File("stubs/webapp/data").listFiles())
			Files.copy(f.toPath(), data.resolve(f.getName()));
		List<String> foods = new ArrayList<>(Files.readAllLines(data.resolve("fooditems.txt")));
		// The rice line is the one whose first two fields are 11 and 2. It serves as the template
		// for the extra foods.
		String rice = foods.stream().filter(l -> l.startsWith("11|2|")).findFirst().get();
		for (int i = 0; i < 12; i++)
			foods.add(rice.replaceFirst("^11\\|2\\|[^|]*", (50 + i) + "|" + (2 + i / 6) + "|米" + i));
		Files.write(data.resolve("fooditems.txt"), foods);
		// Points the app at TestSupport.server for the altered folder.
		TestSupport.app(TestSupport.server(data), false);

		HealthCarePubBak a = olderWizard();
		swipe(a.findViewById(R.id.health_care_scrollview), 600, 10);
		ListView list = (ListView) a.findViewById(R.id.health_care_food);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 13);
		// Tag 1 on the list marks that another page can be loaded, and it stays 1 after the second
		// load.
		assertEquals("a full page leaves more to load", 1, list.getTag());
		// Scrolling to the end triggers the next page, which raises the adapter count from 13 to
		// 24.
		TestSupport.scrollToEnd(list);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 24);
		assertEquals(1, list.getTag());
		settle();
		for (Dialog d : ShadowDialog.getShownDialogs())
			assertFalse(d.isShowing());
	}
}
