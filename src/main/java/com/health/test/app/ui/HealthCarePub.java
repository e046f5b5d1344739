/*
 * Runs a five-screen diet assessment inside one activity using a ViewFlipper: basic body data,
 * food categories, the foods of one category, a nutrient appraisal, and food suggestions. The
 * header back and next buttons and the hardware back key move between screens through turnPreView
 * and turnNextView; the category, food and appraisal screens are set up only the first time they
 * are reached. Each remote load runs on a new thread that calls AppContext and posts a Message to
 * a Handler, which updates lists and tables on the main thread; a message with what set to -1
 * carries an AppException instead of data. Shared fields connect the steps: healthCare holds the
 * entered data, the category adapter's selected-food map collects picks from every category,
 * selectedFoodData feeds the nutrient sums, and elements carries out-of-range nutrients from the
 * appraisal to the suggestion screen.
 */
package com.health.test.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.adapter.ListViewFoodAdapter;
import com.health.test.app.adapter.ListViewFoodItemAdapter;
import com.health.test.app.bean.Food;
import com.health.test.app.bean.FoodList;
import com.health.test.app.bean.HealthCare;
import com.health.test.app.bean.HealthPabulum;
import com.health.test.app.bean.HealthPabulumList;
import com.health.test.app.bean.Notice;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.LoadingDialog;
import com.health.test.app.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint("UseValueOf")
public class HealthCarePub extends BaseActivity {
	private ImageView mBack;

	private ProgressBar mProgressbar;
	// 头部
	private TextView headTitle;
	/**
	 * Search icon, made visible only when a category's food list is opened; tapping it swaps the
	 * title for the search box and button.
	 */
	private ImageView heal_care_search;

	/**
	 * Text typed here is matched as a substring of food names when search_btn is pressed.
	 */
	private EditText search_editer;

	private Button search_btn;

	/**
	 * Next button; it is hidden on the food-item screen and on the final suggestion screen, where
	 * turnNextView has no step to take.
	 */
	private ImageView mNext;
	// 视图切换
	private ViewFlipper mViewSwitcher;

	// 基本信息
	private LinearLayout healthCareBaseInfo;

	// 食物分类
	private LinearLayout healthCareFoodOut;
	// 基本食物项目
	private LinearLayout healthCareFoodItemOut;

	/**
	 * Final suggestion screen, flipper child 4; turnPreView returns from it to child 3.
	 */
	private LinearLayout result;

	/**
	 * Used to hide the soft keyboard for the current screen before every screen change.
	 */
	private InputMethodManager imm;

	// 基本信息
	private TextView user;
	private TextView age;
	private TextView height;
	/**
	 * Its selected text is stored as the work value, which must equal a nutrient standard's name
	 * for the appraisal to find a match.
	 */
	private Spinner work;
	private TextView weight;
	private TextView blood;
	private TextView abdomen;
	/**
	 * Its selected text is stored as the gestation value, which must equal a nutrient standard's
	 * stage for the appraisal to find a match.
	 */
	private Spinner gestation;
	/**
	 * Expected in "high/low" form such as 120/80; validateHealthCare and the blood-pressure check
	 * both split it on "/".
	 */
	private TextView curBlood;
	private TextView curWeight;
	private TextView curAbdomen;

	// 1.食物分类
	private PullToRefreshListView lvFood;
	private ProgressBar lvFood_foot_progress;
	private TextView lvFood_foot_more;
	private View lvFood_footer;
	/**
	 * Receives category load results; it must exist before loadFoodData is called, because the
	 * worker thread sends straight to it.
	 */
	private Handler lvFoodHandler;
	private ListViewFoodAdapter lvFoodAdapter;

	// 1.1食物分类项
	private PullToRefreshListView lvFoodItem;
	private ProgressBar lvFoodItem_foot_progress;
	private TextView lvFoodItem_foot_more;
	private View lvFoodItem_footer;
	private Handler lvFoodItemHandler;
	private ListViewFoodItemAdapter lvFoodItemAdapter;

	// 2.营养分析
	private TextView bmi;
	private TextView appraise;
	private TextView resultWeight;
	private TextView weightOut;
	private TextView appraise_text;
	private TextView appraise_text_1;
	// 食物营养成分
	private LinearLayout foodAppraise;

	private TableLayout foodAppraiseTable;

	private Handler lvFoodAppraiseHandler;

	private Handler lvSuggestFoodHandler;

	// 营养标准数据
	private HealthPabulumList healthPabulums;

	/**
	 * Backing list of lvFoodAdapter; the category handler clears and refills it on initial load
	 * and pull refresh, and merges into it on action 3.
	 */
	private List<Food> lvFoodData = new ArrayList<Food>();
	/**
	 * Replaced by the result of getFoods each time the category screen is passed;
	 * computeHealthPabulum sums nutrients over this list.
	 */
	private List<Food> selectedFoodData = new ArrayList<Food>();
	/**
	 * Foods of the currently opened category. The search button filters it into a separate list,
	 * and a new category click binds the adapter back to it.
	 */
	private List<Food> lvFoodItemData = new ArrayList<Food>();
	/**
	 * Filled by the appraisal handler and read by the suggestion request and suggestion handler.
	 */
	private List<String[]> elements = new ArrayList<String[]>();
	// 用户
	private HealthCare healthCare;
	// 当前点击的食物分类
	private ListViewFoodAdapter.ListItemView curFoodCategory;
	/**
	 * Suggestion reply: nutrient name to the foods suggested for it; looked up with the first
	 * element of each elements entry.
	 */
	private Map<String, FoodList> elementSuggestFood;
	private Button exitBtn;
	private FoodList lvFoodCategoryData;

	private View curView = null;
	private TextView health_care_resultxueya;

	/**
	 * Result table; row 0 is kept and every other row is rebuilt on each suggestion reply.
	 */
	private TableLayout health_care_food_result_table;
	/**
	 * Runs on the main thread. It hides the progress bar and dismisses the dialog that the message
	 * carries, so each result's dialog is closed even when a later result has shown another.
	 */
	private Handler lvFoodRefreshHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			lvFood.invalidate();
			mProgressbar.setVisibility(ProgressBar.GONE);
			((LoadingDialog) msg.obj).dismiss();
			return false;
		}

	});

	/**
	 * Same role as lvFoodRefreshHandler, but invalidates the food-item list; the item handler
	 * posts its loading dialog here.
	 */
	private Handler lvFoodItemRefreshHandler = new Handler(
			new Handler.Callback() {

				@Override
				public boolean handleMessage(Message msg) {

					lvFoodItem.invalidate();

					mProgressbar.setVisibility(ProgressBar.GONE);
					((LoadingDialog) msg.obj).dismiss();
					return false;
				}

			});

	/**
	 * initView must run before setBaseInfo, because setBaseInfo writes into the views that
	 * initView looks up.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_care);
		initView();

		try {
			// Any exception while reading the login info is printed and ignored, so the form then
			// starts blank and healthCare may stay unset.
			healthCare = ((AppContext) getApplication()).getLoginInfo()
					.getHealthCare();
			if (healthCare != null) {
				setBaseInfo(healthCare);// 已有基本信息则回填到界面
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Created up front, unlike the appraisal handler, which initFoodAppraise creates on first
		// use; turnNextView passes it to the suggestion request.
		lvSuggestFoodHandler = getSuggestFoodAppraiseHandler();
		// Only binds the exit button; the result table and text views are looked up later in
		// initFoodAppraise.
		initResult();
	}

	/**
	 * Looks up header and flipper views, wires the navigation and search buttons, and sets initial
	 * focus on the current blood field.
	 */
	private void initView() {
		mBack = (ImageView) findViewById(R.id.heal_care_back);
		mNext = (ImageView) findViewById(R.id.heal_care_next);
		heal_care_search = (ImageView) findViewById(R.id.heal_care_search);
		heal_care_search.setClickable(true);
		search_editer = (EditText) findViewById(R.id.search_editer);

		search_btn = (Button) findViewById(R.id.search_btn);

		headTitle = (TextView) findViewById(R.id.heal_care_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.heal_care_head_progress);
		mViewSwitcher = (ViewFlipper) findViewById(R.id.heal_care_viewswitcher);
		mBack.setOnClickListener(mPreClickListener);
		mNext.setOnClickListener(mNextClickListener);
		// 基本信息
		initBaseInfo();
		curView = healthCareBaseInfo;
		// Depends on initBaseInfo having already set user and curBlood; both are used by the lines
		// that follow.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(user.getWindowToken(), 0);

		// 搜索
		heal_care_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Hides the title and progress bar and shows the search box and button in their
				// place; turnPreView reverses this when leaving the food-item screen.
				headTitle.setVisibility(View.GONE);
				heal_care_search.setVisibility(View.GONE);
				mProgressbar.setVisibility(View.GONE);
				search_editer.setVisibility(View.VISIBLE);
				search_editer.requestFocus();
				search_btn.setVisibility(View.VISIBLE);
			}

		});
		search_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Does nothing when the category has no foods loaded, so no dialog appears for an
				// empty list.
				if (lvFoodItemData != null && lvFoodItemData.size() > 0) {
					final LoadingDialog dialog = new LoadingDialog(HealthCarePub.this);
					dialog.show();

					List<Food> foodItems = new ArrayList<Food>();
					// An empty search text rebinds the adapter to the whole lvFoodItemData list
					// rather than a copy.
					if (search_editer.getText().toString() == null
							|| "".equals(search_editer.getText().toString())) {
						foodItems = lvFoodItemData;
					} else {
						// Keeps foods whose name contains the text anywhere, with indexOf matching
						// case-sensitively; foods with a null name are skipped. For example, "米"
						// keeps both "大米" and "米饭".
						for (int i = 0; i < lvFoodItemData.size(); i++) {
							if (lvFoodItemData.get(i).getName() != null
									&& lvFoodItemData.get(i).getName()
											.indexOf(search_editer.getText()
													.toString()) != -1) {
								foodItems.add(lvFoodItemData.get(i));
							}
						}
					}

					// After filtering the adapter holds foodItems, and the footer shows the
					// full-load text because the filter never loads more.
					lvFoodItem.setTag(3);
					lvFoodItemAdapter.setListItems(foodItems);
					lvFoodItemAdapter.notifyDataSetChanged();
					lvFoodItem_foot_more.setText(R.string.load_full);

					// Posts the dialog to lvFoodRefreshHandler after 500 ms; that handler hides
					// the progress bar and dismisses it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							lvFoodRefreshHandler.obtainMessage(0, dialog).sendToTarget();
						}
					}).start();
				}

			}
		});
		curBlood.requestFocus();
	}

	// 基本信息
	private void initBaseInfo() {
		// Binds the base-info fields; the flipper child found here is the one turnPreView and
		// onKeyUp treat as the first screen.
		healthCareBaseInfo = (LinearLayout) findViewById(R.id.health_care_base);
		user = (TextView) findViewById(R.id.health_care_user);
		age = (TextView) findViewById(R.id.health_care_age);
		height = (TextView) findViewById(R.id.health_care_height);
		work = (Spinner) findViewById(R.id.health_care_work);
		weight = (TextView) findViewById(R.id.health_care_pre_weight);
		blood = (TextView) findViewById(R.id.health_care_pre_blood);
		abdomen = (TextView) findViewById(R.id.health_care_pre_abdomen);
		gestation = (Spinner) findViewById(R.id.health_care_gestation);
		curBlood = (TextView) findViewById(R.id.health_care_cur_blood);
		curWeight = (TextView) findViewById(R.id.health_care_cur_weight);
		curAbdomen = (TextView) findViewById(R.id.health_care_cur_abdomen);
	}

	// 初始化1食物分类相关信息
	private void initFoodInfo() {

		// Called only from turnNextView, and only while lvFood is still null, so the list, footer
		// and listeners are set up once.
		healthCareFoodOut = (LinearLayout) findViewById(R.id.health_care_food_out);
		lvFoodAdapter = new ListViewFoodAdapter(HealthCarePub.this, lvFoodData,
				R.layout.health_care_food_category);

		// 1.1.食物类别按类别获取相关项
		lvFood = (PullToRefreshListView) findViewById(R.id.health_care_food);

		// 获取底部视图
		lvFood_footer = getLayoutInflater().inflate(R.layout.listview_footer,
				null);
		lvFood_foot_more = (TextView) lvFood_footer
				.findViewById(R.id.listview_foot_more);
		lvFood_foot_progress = (ProgressBar) lvFood_footer
				.findViewById(R.id.listview_foot_progress);
		lvFood.addFooterView(lvFood_footer);// 必须在setAdapter前
		lvFood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {

				// Clicks at position 0 and on the footer row are ignored; a row opens a category
				// only when its tag is a ListItemView.
				if (position == 0 || view == lvFood_footer)
					return;

				ListViewFoodAdapter.ListItemView category = (ListViewFoodAdapter.ListItemView) view.getTag();
				if (category != null) {
					// The first category click builds the food-item screen, and that call also
					// loads the data; later clicks reuse the screen and reload.
					if (lvFoodItem == null) {
						initFoodItemInfo(category.food.getId());
					} else {
						lvFoodItemData.clear();// 先清除原有数据
						// Rebinds the adapter to the master list, because a previous search may
						// have left it holding a filtered list.
						lvFoodItemAdapter.setListItems(lvFoodItemData);
						// Only the item adapter's own picks are cleared; picks already merged into
						// the category adapter by turnPreView stay there.
						lvFoodItemAdapter.getSelectedFoods().clear();
						lvFoodItem.setTag(3);

						loadFoodItemData(lvFoodItemHandler, 1,
								category.food.getId());
					}

					// Remembered so that turnPreView can update this category's title and selected
					// count on the way back.
					curFoodCategory = category;
					// Child 2 is the food-item screen; next is hidden there and the search icon
					// shown, with its text cleared.
					mViewSwitcher.setDisplayedChild(2);
					headTitle.setText(category.food.getTitle());
					mNext.setVisibility(View.GONE);
					heal_care_search.setVisibility(View.VISIBLE);
					search_editer.setText("");

				}
			}
		});

		// 绑定刷新事件
		lvFood.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Action 2 marks a pull refresh: the loader forces a refresh, and the handler
				// replaces the list and completes the pull animation.
				loadFoodData(lvFoodHandler, 2);
			}
		});
		// The handler is created before the first load so the worker thread has a target.
		lvFoodHandler = this.getLvHandler(lvFood, lvFoodAdapter);
		lvFood.setAdapter(lvFoodAdapter);
		// Action 1 is the initial load and does not force a refresh.
		loadFoodData(lvFoodHandler, 1);

	}

	// 2.初始化2.1食物项目相关信息
	private void initFoodItemInfo(final Long categoryId) {

		// Sets up the food-item list once; categoryId is the first category opened, captured for
		// the pull-refresh listener below.
		healthCareFoodItemOut = (LinearLayout) findViewById(R.id.health_care_food_item_out);

		// The item adapter is given lvFoodAdapter together with lvFoodItemData, which it displays.
		lvFoodItemAdapter = new ListViewFoodItemAdapter(lvFoodAdapter,
				HealthCarePub.this, lvFoodItemData);

		// 1.1.食物类别按类别获取相关项
		lvFoodItem = (PullToRefreshListView) findViewById(R.id.health_care_food_item);

		// 获取底部视图
		lvFoodItem_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);

		lvFoodItem_foot_more = (TextView) lvFoodItem_footer
				.findViewById(R.id.listview_foot_more);
		lvFoodItem_foot_progress = (ProgressBar) lvFoodItem_footer
				.findViewById(R.id.listview_foot_progress);
		lvFoodItem.addFooterView(lvFoodItem_footer);// 必须在setAdapter前

		lvFoodItem.setItemsCanFocus(false);// 去除多选框焦点

		// 绑定刷新事件
		lvFoodItem
				.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refreshes with the categoryId passed to initFoodItemInfo, captured when
						// the listener was created.
						loadFoodItemData(lvFoodItemHandler, 2, categoryId);
					}
				});
		lvFoodItemHandler = this
				.getLvFoodItemHandler(lvFoodItem, lvFoodItemAdapter);
		lvFoodItem.setAdapter(lvFoodItemAdapter);
		loadFoodItemData(lvFoodItemHandler, 1, categoryId);

	}

	// 线程加载1食物分类
	private void loadFoodData(final Handler handler, final int action) {
		// Action codes used by the caller and handler: 1 initial load, 2 pull refresh, 3 append
		// with de-duplication; 2 and 3 pass isRefresh true.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {
					FoodList list = ((AppContext) getApplication())
							.getFoodList(isRefresh);
					// what carries the list's page size on success, which the handler compares
					// with 10; -1 in the catch marks failure.
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = 1;
				handler.sendMessage(msg);

			}
		}.start();
	}

	// 获取listview的异步处理Handler,1.食物分类
	private Handler getLvHandler(final PullToRefreshListView lv,
			final ListViewFoodAdapter adapter) {
		// Applies a category load on the main thread: replaces or merges lvFoodData depending on
		// arg1, updates the footer and list tag, broadcasts any notice, and shows a short loading
		// dialog.
		return new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what >= 0) {

					FoodList list = (FoodList) msg.obj;
					Notice notice = list.getNotice();
					switch (msg.arg1) {
					case 1:
					case 2:
						// Actions 1 and 2 replace the data and clear both of the category
						// adapter's selection maps, so any picks made before the reload are
						// dropped.
						lvFoodData.clear();// 先清除原有数据
						lvFoodData.addAll(list.getFoodlist());
						lvFoodAdapter.getSelectedFoods().clear();
						lvFoodAdapter.getSelectedCountFoods().clear();
						lv.setTag(1);
						break;
					// Action 3 appends only foods not already present, where a duplicate means
					// equal id and equal type. With local ids 1 and 2, an incoming list of ids 2
					// and 3 of the same type adds only 3.
					case 3:
						if (lvFoodData.size() > 0) {
							for (Food food : list.getFoodlist()) {
								boolean b = true;
								for (Food local : lvFoodData) {
									if (food.getId().equals(local.getId())
											&& food.getType() == local.getType()) {
										b = false;
										break;
									}
								}
								if (b)
									lvFoodData.add(food);
							}
						} else {
							lvFoodData.addAll(list.getFoodlist());
						}
						break;
					}

					// A page size below 10 marks the list full, above 10 allows more; exactly 10
					// changes neither.
					if (msg.what < 10) {

						lv.setTag(3);
						adapter.notifyDataSetChanged();
						lvFood_foot_more.setText(R.string.load_full);
					} else if (msg.what > 10) {

						lv.setTag(1);

						adapter.notifyDataSetChanged();
						lvFood_foot_more.setText(R.string.load_more);

					}
					// A notice attached to the list is passed to UIHelper.sendBroadCast.
					if (notice != null) {
						UIHelper.sendBroadCast(HealthCarePub.this, notice);
					}
					// Whatever branch ran above, a successful load ends with tag 3 and the
					// full-load footer text.
					lv.setTag(3);
					lvFood_foot_more.setText(R.string.load_full);

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					// On failure the tag goes back to 1 and the exception shows its own toast.
					lvFood_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(HealthCarePub.this);
				}

				// An empty list overrides the earlier footer text with the empty message and tag
				// 4, whether the load failed or returned nothing.
				if (lvFoodData.size() == 0) {
					lv.setTag(4);
					lvFood_foot_more.setText(R.string.load_empty);
				}
				lvFood_foot_progress.setVisibility(ProgressBar.GONE);
				// Only a pull refresh completes the pull header, with the update label followed by
				// the current time, and scrolls back to the top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update)
							+ new Date().toLocaleString());
					lv.setSelection(0);
				}
				// A new LoadingDialog is shown on every result. The thread below posts it to the
				// refresh handler 500 ms later, and that handler dismisses it.
				final LoadingDialog dialog = new LoadingDialog(HealthCarePub.this);
				dialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						lvFoodRefreshHandler.obtainMessage(0, dialog).sendToTarget();
					}
				}).start();
			}
		};
	}

	// 线程加载2.1食物分类项
	private void loadFoodItemData(final Handler handler, final int action,
			final long categoryId) {
		// Same action codes as loadFoodData; the category id is passed to AppContext so only that
		// category's foods are fetched.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {
					FoodList list = ((AppContext) getApplication())
							.getFoodItemList(isRefresh, categoryId);
					// Unlike loadFoodData, what is the number of foods returned, so an empty list
					// gives 0 and still counts as success.
					msg.what = list.getFoodlist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = new Integer(categoryId + "");
				handler.sendMessage(msg);

			}
		}.start();
	}

	// 获取listview的异步处理Handler,2.1食物分类项
	@SuppressLint("HandlerLeak")
	private Handler getLvFoodItemHandler(final PullToRefreshListView lv,
			final ListViewFoodItemAdapter adapter) {
		// Applies a food-item load: replaces or merges lvFoodItemData, marks the list full on any
		// success, and shows a loading dialog that lvFoodItemRefreshHandler dismisses.
		return new Handler() {
			public void handleMessage(Message msg) {

				if (msg.what >= 0) {

					FoodList list = (FoodList) msg.obj;
					Notice notice = list.getNotice();
					switch (msg.arg1) {
					case 1:
					case 2:
						// Replacing the items also clears the item adapter's selection, so picks
						// on the old list do not carry over to the reloaded one.
						lvFoodItemData.clear();// 先清除原有数据
						lvFoodItemData.addAll(list.getFoodlist());
						lvFoodItemAdapter.getSelectedFoods().clear();
						break;
					// Action 3 uses the same id-and-type de-duplication as the category handler.
					case 3:
						if (lvFoodItemData.size() > 0) {
							for (Food food : list.getFoodlist()) {
								boolean b = true;
								for (Food local : lvFoodItemData) {
									if (food.getId().equals(local.getId())
											&& food.getType() == local.getType()) {
										b = false;
										break;
									}
								}
								if (b)
									lvFoodItemData.add(food);
							}
						} else {
							lvFoodItemData.addAll(list.getFoodlist());
						}
						break;
					}
					// No paging is applied to items: every successful load marks the list full.
					lvFoodItem.setTag(3);
					adapter.notifyDataSetChanged();
					lvFoodItem_foot_more.setText(R.string.load_full);

					if (notice != null) {
						UIHelper.sendBroadCast(HealthCarePub.this, notice);
					}

				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lvFoodItem.setTag(1);
					lvFoodItem_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(HealthCarePub.this);
				}

				if (lvFoodItemData.size() == 0) {
					lvFoodItem.setTag(4);
					lvFoodItem_foot_more.setText(R.string.load_empty);
				}
				lvFoodItem_foot_progress.setVisibility(ProgressBar.GONE);
				if (msg.arg1 == 2) {
					lvFoodItem
							.onRefreshComplete(getString(R.string.pull_to_refresh_update)
									+ new Date().toLocaleString());
					lvFoodItem.setSelection(0);
				}

				// This dialog goes to lvFoodItemRefreshHandler, which invalidates the item list
				// when it dismisses the dialog.
				final LoadingDialog dialog = new LoadingDialog(HealthCarePub.this);
				dialog.show();

				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						lvFoodItemRefreshHandler.obtainMessage(0, dialog).sendToTarget();
					}
				}).start();
				// Returns focus to the list after it rebuilds, since the rows are set not to take
				// item focus.
				lvFoodItem.requestFocusFromTouch();

			}
		};
	}

	// 加载2.营养分析
	@SuppressLint("CutPasteId")
	private void initFoodAppraise() {
		// Runs once, when foodAppraise is still null; it also binds the result-screen views that
		// the appraisal handler writes into before that screen is shown.
		foodAppraise = (LinearLayout) findViewById(R.id.health_care_food_appraise);
		result = (LinearLayout) findViewById(R.id.health_care_result);

		bmi = (TextView) findViewById(R.id.health_care_bmi);
		appraise = (TextView) findViewById(R.id.health_care_appraise);
		resultWeight = (TextView) findViewById(R.id.health_care_weight);
		weightOut = (TextView) findViewById(R.id.health_care_weight_out);
		appraise_text = (TextView) findViewById(R.id.appraise_text);
		foodAppraiseTable = (TableLayout) findViewById(R.id.health_care_food_appraise_table);
		// Created before loadFoodAppraiseData so the worker thread has a target.
		lvFoodAppraiseHandler = getFoodAppraiseHandler();
		health_care_food_result_table = (TableLayout) findViewById(R.id.health_care_food_result_table);
		appraise_text_1 = (TextView) findViewById(R.id.appraise_text_1);
		health_care_resultxueya = (TextView) findViewById(R.id.health_care_resultxueya);
		// 获取满足营养选值
		loadFoodAppraiseData(lvFoodAppraiseHandler);
	}

	// 线程加载2营养分析
	private void loadFoodAppraiseData(final Handler handler) {
		// On success, what keeps the Message default of 0; only -1 marks failure, with the
		// exception as obj.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;

				try {
					HealthPabulumList list = ((AppContext) getApplication())
							.getFoodAppraiseList(isRefresh);
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler.sendMessage(msg);

			}
		}.start();
	}

	// 营养分析
	private Handler getFoodAppraiseHandler() {
		// Finds the standard for the entered gestation stage and work level, fills in the nutrient
		// totals, rebuilds the appraisal table, rebuilds elements, and writes the blood-pressure
		// and BMI texts.
		return new Handler() {
			public void handleMessage(Message msg) {
				mProgressbar.setVisibility(ProgressBar.GONE);
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(HealthCarePub.this);
					return;
				}
				HealthPabulumList healthPabulumList = (HealthPabulumList) msg.obj;
				if (healthPabulumList != null) {
					// 所需的指定的营养数据
					HealthPabulum healthPabulum = null;
					// 计算营养数据到指定的值
					for (int i = 0; i < healthPabulumList.getHealthPabulums()
							.size(); i++) {
						// The first standard whose stage equals the gestation text and whose name
						// equals the work text wins; the remaining standards are not checked.
						if (healthCare
								.getGestation()
								.equals(healthPabulumList.getHealthPabulums()
										.get(i).getStage())
								&& healthCare.getWork().equals(
										healthPabulumList.getHealthPabulums()
												.get(i).getName())) {
							// computeHealthPabulum writes the real values into the matched
							// standard object itself and returns it.
							healthPabulum = computeHealthPabulum(
									selectedFoodData, healthPabulumList
											.getHealthPabulums().get(i));
							break;
						}
					}
					// When no standard matches, the table, elements and texts keep whatever the
					// previous appraisal left.
					if (healthPabulum != null) {
						// 显示营养信息
						int index = 1;
						// Always removes index 1 until only the header row at index 0 remains.
						while (foodAppraiseTable.getChildCount() > 1) {
							foodAppraiseTable.removeViewAt(index);
						}
						String lower = "";
						String up = "";
						// Rebuilt from scratch on each appraisal so suggestions reflect only the
						// latest comparison.
						elements.clear();
						for (int j = 0; j < healthPabulum.getPabulums().size(); j++) {
							View appraiseItem = LayoutInflater.from(
									HealthCarePub.this).inflate(
									R.layout.health_care_food_appraise_item,
									null);
							((TextView) appraiseItem
									.findViewById(R.id.health_care_food_appraise_type))
									.setText(healthPabulum.getPabulums().get(j).name
											+ "("
											+ healthPabulum.getPabulums()
													.get(j).unit + ")");

							((TextView) appraiseItem
									.findViewById(R.id.health_care_food_appraise_standard))
									.setText(healthPabulum.getPabulums()
											.get(j).value
											+ "");
							TextView realValue = (TextView) appraiseItem
									.findViewById(R.id.health_care_food_appraise_real);
							// The real value is rounded half-up to two places for display; for
							// example, 12.857142… shows as 12.86.
							BigDecimal bd = new BigDecimal(
									healthPabulum.getPabulums().get(j).realValue);
							realValue.setText(bd.setScale(2,
									BigDecimal.ROUND_HALF_UP).doubleValue()
									+ "");
							// A PabulumsString standard holds a range "min~max" in value; other
							// standards hold a single number.
							if (healthPabulum.getPabulums().get(j) instanceof HealthPabulum.PabulumsString) {
								HealthPabulum.PabulumsString pabulumsString = (HealthPabulum.PabulumsString) healthPabulum
										.getPabulums().get(j);
								// For "10~20", minValue is 10 and maxValue is 20, so a real value
								// of 25 is marked high and 5 is marked low.
								double minValue = Double
										.parseDouble(pabulumsString.value
												.split("~")[0]);
								double maxValue = Double
										.parseDouble(pabulumsString.value
												.split("~")[1]);
								// Above range: green text, the down icon, and an entry marked "+".
								if (healthPabulum.getPabulums().get(j).realValue > maxValue) {
									realValue.setTextColor(Color.rgb(33, 177,
											30));
									((ImageView) appraiseItem
											.findViewById(R.id.health_care_food_appraise_up))
											.setBackgroundResource(R.drawable.down_food);

									up += ","
											+ healthPabulum.getPabulums()
													.get(j).name;
									// Each entry in elements is {name, "+" or "-"}. This list is
									// what the next step sends to loadSuggestFoodAppraiseData and
									// what the result table is built from, so it must be cleared
									// before each rebuild.
									elements.add(new String[] {
											healthPabulum.getPabulums().get(j).name,
											"+" });
								}
								// Below range: red text, the up icon, and an entry marked "-".
								if (healthPabulum.getPabulums().get(j).realValue < minValue) {
									realValue.setTextColor(Color.rgb(242, 20,
											20));
									((ImageView) appraiseItem
											.findViewById(R.id.health_care_food_appraise_up))
											.setBackgroundResource(R.drawable.up_food);

									elements.add(new String[] {
											healthPabulum.getPabulums().get(j).name,
											"-" });
									lower += ","
											+ healthPabulum.getPabulums()
													.get(j).name;

								}
							} else {
								// For a single-value standard, any value above or below it is
								// flagged; only an exact match leaves the row unmarked.
								if (healthPabulum.getPabulums().get(j).realValue > healthPabulum
										.getPabulums().get(j).value) {
									realValue.setTextColor(Color.rgb(33, 177,
											30));
									((ImageView) appraiseItem
											.findViewById(R.id.health_care_food_appraise_up))
											.setBackgroundResource(R.drawable.down_food);

									up += ","
											+ healthPabulum.getPabulums()
													.get(j).name;
									elements.add(new String[] {
											healthPabulum.getPabulums().get(j).name,
											"+" });
								}
								if (healthPabulum.getPabulums().get(j).realValue < healthPabulum
										.getPabulums().get(j).value) {
									realValue.setTextColor(Color.rgb(242, 20,
											20));
									((ImageView) appraiseItem
											.findViewById(R.id.health_care_food_appraise_up))
											.setBackgroundResource(R.drawable.up_food);

									elements.add(new String[] {
											healthPabulum.getPabulums().get(j).name,
											"-" });
									lower += ","
											+ healthPabulum.getPabulums()
													.get(j).name;

								}
							}

							foodAppraiseTable.addView(appraiseItem);
						}

						// 血压范围
						String xueya = "正常血压";
						String value = healthPabulum.getXueya();
						double minValue = Double.parseDouble(value.split(";")[0]
								.split("~")[0]);
						double maxValue = Double.parseDouble(value.split(";")[0]
								.split("~")[1]);
						double minValue1 = Double.parseDouble(value
								.split(";")[1].split("~")[0]);
						double maxValue1 = Double.parseDouble(value
								.split(";")[1].split("~")[1]);
						String relmaxValue = healthCare.getCurBlood().split("/")[0];

						String relminValue = healthCare.getCurBlood().split("/")[1];

						// The checks run in order: the first can set the abnormal label, and the
						// if / else-if chain after it can overwrite it; when nothing matches, the
						// default label set above stays.
						if (Double.parseDouble(relmaxValue) < minValue)
							xueya = "非正常数值";
						if (Double.parseDouble(relminValue) >= minValue
								&& Double.parseDouble(relmaxValue) <= maxValue)
							xueya = "血压较低";
						else if (Double.parseDouble(relminValue) >= minValue1
								&& Double.parseDouble(relminValue) <= maxValue1)
							xueya = "血压较高";
						else if (Double.parseDouble(relminValue) > maxValue1
								|| Double.parseDouble(relmaxValue) < minValue)
							xueya = "非正常数值";

						health_care_resultxueya.setText(xueya);
						// 体质指数分析
						double height = Double.parseDouble(healthCare
								.getHeight()) / 100;
						// BMI is current weight divided by height in metres squared. For example,
						// height 160 and weight 60 give 60 / 2.56 = 23.4375, shown as 23.44.
						double bmiValue = Double.parseDouble(healthCare
								.getCurWeight())
								/ (height * height);
						BigDecimal bd = new BigDecimal(bmiValue);
						bmi.setText(bd.setScale(2, BigDecimal.ROUND_HALF_UP)
								.doubleValue()
								+ "");
						String appraiseValue = "";
						// The bands are ≤16, <17.5, <18.5, 18.5 up to 24, 24 up to 28, and ≥28;
						// each gets a verdict sentence used in both texts below.
						if (bmiValue <= 16)
							appraiseValue = "重度营养不良，建议及时补充营养";
						else if (bmiValue < 17.5)
							appraiseValue = "中度营养不良，建议补充营养";
						else if (bmiValue < 18.5)
							appraiseValue = "轻度营养不良，建议适当补充营养";
						else if (bmiValue >= 18.5 && bmiValue < 24)
							appraiseValue = "正常，在合理的范围之内，请继续保持";
						else if (bmiValue >= 24 && bmiValue < 28)
							appraiseValue = "超重，建议减肥，减少脂肪等营养元素，保持合理的体重";
						else if (bmiValue >= 28)
							appraiseValue = "肥胖，建议立即减肥，减少脂肪等营养元素，保持合理的体重";
						// lower and up each start with a comma, because every name is appended as
						// ",name". For example, two low nutrients give ",钙,铁".
						String appraiseText = "     " + appraiseValue;
						appraiseText += "。";
						appraiseText += "偏低的营养元素有：" + lower + "等食物";
						appraiseText += ";偏高的营养元素有：" + up + "等食物";
						appraiseText += "。";
						// The short text shows only the BMI verdict; the long text adds the low
						// and high nutrient lists.
						appraise_text_1.setText(appraiseValue + "。");
						appraise_text.setText(appraiseText);
					}

				}
			}
		};
	}

	// 营养结果处理
	private Handler getSuggestFoodAppraiseHandler() {
		// Builds one result row per elements entry, naming the nutrient, whether it is high or
		// low, and the foods suggested for it in the reply map.
		return new Handler() {
			public void handleMessage(Message msg) {
				mProgressbar.setVisibility(ProgressBar.GONE);
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(HealthCarePub.this);
					return;
				}
				// The reply map is stored in the field; a null map leaves the table unchanged.
				elementSuggestFood = (Map<String, FoodList>) msg.obj;
				if (elementSuggestFood != null) {
					// 显示营养信息
					int index = 1;
					// Keeps header row 0 and rebuilds the rest.
					while (health_care_food_result_table.getChildCount() > 1) {
						health_care_food_result_table.removeViewAt(index);
					}
					// Reads the elements list as it stands when the reply arrives, which is the
					// same list object that was sent with the request.
					for (int j = 0; j < elements.size(); j++) {
						View appraiseItem = LayoutInflater.from(
								HealthCarePub.this).inflate(
								R.layout.health_care_food_result_item, null);
						((TextView) appraiseItem
								.findViewById(R.id.health_care_food_appraise_type))
								.setText(elements.get(j)[0]);
						String text = "    ";

						if ("+".equals(elements.get(j)[1])) {
							text += elements.get(j)[0] + "偏高，建议少食用：";
						}
						if ("-".equals(elements.get(j)[1])) {
							text += elements.get(j)[0] + "偏少，建议多食用：";
						}

						// A nutrient missing from the map, or with no foods, still gets a row; its
						// sentence then ends right after the advice phrase.
						FoodList foodList = elementSuggestFood.get(elements
								.get(j)[0]);
						if (foodList != null && foodList.getFoodlist() != null
								&& foodList.getFoodlist().size() > 0) {
							for (int i = 0; i < foodList.getFoodlist().size(); i++)
								text += ","
										+ foodList.getFoodlist().get(i)
												.getName();

						}

						text += "等食物。";
						((TextView) appraiseItem
								.findViewById(R.id.health_care_food_appraise_standard))
								.setText(text);

						health_care_food_result_table.addView(appraiseItem);
					}

				}
			}
		};
	}

	// 线程加载营养分析缺乏的营养元素值
	private void loadSuggestFoodAppraiseData(final Handler handler,
			final List<String[]> element) {
		// Sends the list of {name, "+"/"-"} pairs to AppContext; on success what stays 0 and obj
		// holds the name-to-foods map.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;

				try {
					Map<String, FoodList> list = ((AppContext) getApplication())
							.getFoodSuggestAppraiseList(isRefresh, element);
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}

				handler.sendMessage(msg);

			}
		}.start();
	}

	// 初始化结果界面
	private void initResult() {
		// Exit on the result screen closes the activity.
		exitBtn = (Button) findViewById(R.id.health_care_food_result_exit);
		exitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// 视图切换--后退
	private void turnPreView(View v) {
		// Steps back one screen based on the flipper's current child; v is null when the hardware
		// back key triggered the call.
		imm.hideSoftInputFromWindow(mViewSwitcher.getCurrentView()
				.getWindowToken(), 0);
		// On the first screen only the header button finishes the activity; the back key passes
		// null and nothing happens.
		if (mViewSwitcher.getCurrentView() == healthCareBaseInfo) {
			if (v != null)// 不是物理按键触发
				finish();
		} else if (mViewSwitcher.getCurrentView() == healthCareFoodOut) {// 食物分类中---返回基本信息
			mViewSwitcher.setDisplayedChild(0);
			headTitle.setText("基本信息");
			curBlood.requestFocus();
		} else if (mViewSwitcher.getCurrentView() == foodAppraise) {// 营养分析中---返回食物分类
			mViewSwitcher.setDisplayedChild(1);
			headTitle.setText("膳食分类");
		} else if (mViewSwitcher.getCurrentView() == healthCareFoodItemOut) {// 返回膳食分类
			// Leaving a category's food list merges its picks into the category adapter, whose map
			// getFoods later reads for all categories.
			Map<Long, Food> map = lvFoodItemAdapter.getSelectedFoods();
			// First drops every food of this category from the shared map, so items that were
			// unticked are removed as well.
			for (int i = 0; i < lvFoodItemData.size(); i++) {
				lvFoodAdapter.getSelectedFoods().remove(
						lvFoodItemData.get(i).getId());
			}
			if (map != null && map.size() != 0) {
				Iterator<Long> iterator = map.keySet().iterator();
				while (iterator.hasNext()) {
					Long key = iterator.next();
					// Stores a clone, with times and number set again from the picked entry, so
					// the shared map does not hold the item adapter's objects.
					Food food = map.get(key).clone();
					food.setTimes(map.get(key).getTimes());
					food.setNumber(map.get(key).getNumber());
					lvFoodAdapter.getSelectedFoods().put(key, food);
				}

				// The category row shows its pick count; with two picks in a category titled "X"
				// it reads "X(2)", and the count map gets the category id mapped to 2.
				curFoodCategory.title.setText(curFoodCategory.food.getTitle()
						+ "(" + map.size() + ")");
				lvFoodAdapter.getSelectedCountFoods().put(
						curFoodCategory.food.getId(), new Long(map.size()));
			} else {
				// With no picks the plain title comes back and the category's count entry is
				// removed.
				curFoodCategory.title.setText(curFoodCategory.food.getTitle());
				lvFoodAdapter.getSelectedCountFoods().remove(
						curFoodCategory.food.getId());
			}
			mViewSwitcher.setDisplayedChild(1);
			headTitle.setText("膳食分类");

			// Restores the header that the search icon had replaced and hides the search controls.
			headTitle.setVisibility(View.VISIBLE);
			mNext.setVisibility(View.VISIBLE);
			search_editer.setVisibility(View.GONE);
			search_btn.setVisibility(View.GONE);
			heal_care_search.setVisibility(View.GONE);
		} else if (mViewSwitcher.getCurrentView() == result) {
			// From the suggestion screen back to the appraisal screen, showing next again so the
			// suggestions can be requested again.
			mViewSwitcher.setDisplayedChild(3);
			headTitle.setText("营养分析");
			mNext.setVisibility(View.VISIBLE);
		}

	}

	private View.OnClickListener mPreClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			turnPreView(v);
		}
	};

	// 视图切换--前进
	private void turnNextView(View v) {
		// Moves forward one screen after validating the current one; on the food-item and result
		// screens there is no step.
		imm.hideSoftInputFromWindow(mViewSwitcher.getCurrentView()
				.getWindowToken(), 0);
		if (mViewSwitcher.getCurrentView() == healthCareBaseInfo) {
			// Validation failure shows an alert and stays on this screen.
			HealthCare healthCare = getBaseInfo();// 获取界面数据
			if (validateHealthCare(healthCare)) {// 验证数据
				this.healthCare = healthCare;// 保持基本信息
				// The category screen is built once; returning later keeps the loaded categories
				// and picks.
				if (lvFood == null) { // 基本信息跳转至食物分类
					initFoodInfo();
				}
				mViewSwitcher.setDisplayedChild(1);
				headTitle.setText("膳食分类");
			}
		} else if (mViewSwitcher.getCurrentView() == healthCareFoodOut) {
			// 获取所有所选择的食物项
			List<Food> foods = getFoods();
			if (validateFoods(foods)) {// 验证数据
				selectedFoodData = foods;// 保存所选食物
				// The first pass builds the appraisal views and loads the standards; later passes
				// only reload, reusing the same handler.
				if (foodAppraise == null) {
					initFoodAppraise();
				} else {
					loadFoodAppraiseData(lvFoodAppraiseHandler);
				}
				// Computed here from the entered height and weight, so the BMI and verdict appear
				// before the standards finish loading.
				double height = Double.parseDouble(healthCare.getHeight()) / 100;
				double bmiValue = Double.parseDouble(healthCare.getCurWeight())
						/ (height * height);
				BigDecimal bd = new BigDecimal(bmiValue);
				bmi.setText(bd.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue()
						+ "");
				if (bmiValue <= 16)
					appraise.setText("重度营养不良");
				else if (bmiValue < 17.5)
					appraise.setText("中度营养不良");
				else if (bmiValue < 18.5)
					appraise.setText("轻度营养不良");
				else if (bmiValue >= 18.5 && bmiValue < 24)
					appraise.setText("正常");
				else if (bmiValue >= 24 && bmiValue < 28)
					appraise.setText("超重");
				else if (bmiValue >= 28)
					appraise.setText("肥胖");

				// 预测增重
				double preBmi = Double.parseDouble(healthCare.getWeight())
						/ (height * height);
				// Pre-pregnancy BMI selects a gain range. For example, weight 50 and height 160
				// give 50 / 2.56 = 19.53, which is below 19.8, so the first range is shown.
				if (preBmi < 19.8)
					resultWeight.setText("12.5kg—18kg");
				else if (preBmi >= 19.8 && preBmi < 26)
					resultWeight.setText("11.5kg-16kg");
				else if (preBmi >= 26 && preBmi <= 30)
					resultWeight.setText("7kg-11.5kg");
				else if (preBmi > 30)
					resultWeight.setText(" >6kg");
				// Continuing that example: (6.65 + 0.88 × 19.53125) × 2.56 = 23.8375 × 2.56 =
				// 61.024, shown as 61.02kg.
				double weight = (6.65 + 0.88 * preBmi)
						* ((height) * (height));
				BigDecimal bd1 = new BigDecimal(weight);
				weightOut.setText(bd1.setScale(2, BigDecimal.ROUND_HALF_UP)
						.doubleValue()
						+ "kg");
				mViewSwitcher.setDisplayedChild(3);
				headTitle.setText("营养分析");

			}
		} else if (mViewSwitcher.getCurrentView() == foodAppraise) {
			// Requests suggestions for the current elements and hides next, since this is the last
			// screen.
			mViewSwitcher.setDisplayedChild(4);
			headTitle.setText("膳食指导");
			loadSuggestFoodAppraiseData(lvSuggestFoodHandler, elements);
			mNext.setVisibility(View.GONE);
		}

	}

	private View.OnClickListener mNextClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			turnNextView(v);
		}
	};

	// 获取基本信息
	private HealthCare getBaseInfo() {
		// Writes into the object held by the healthCare field, so the returned value and the field
		// are the same instance.
		HealthCare healthCare = this.healthCare;
		healthCare.setUser(user.getText().toString());
		healthCare.setAge(age.getText().toString());
		healthCare.setHeight(height.getText().toString());
		// Spinner values are stored as the selected item's text, which the appraisal compares with
		// standard names and stages.
		healthCare.setWork(work.getSelectedItem().toString());
		healthCare.setWeight(weight.getText().toString());
		healthCare.setBlood(blood.getText().toString());
		healthCare.setAbdomen(abdomen.getText().toString());
		healthCare.setGestation(gestation.getSelectedItem().toString());
		healthCare.setCurBlood(curBlood.getText().toString());
		healthCare.setCurWeight(curWeight.getText().toString());
		healthCare.setCurAbdomen(curAbdomen.getText().toString());

		return healthCare;
	}

	// 设置基本信息
	private void setBaseInfo(HealthCare healthCare) {
		// Fills the form from stored data; each spinner is set to the option whose text equals the
		// stored value.
		if (healthCare != null) {
			this.user.setText(healthCare.getUser());
			this.age.setText(healthCare.getAge());
			this.height.setText(healthCare.getHeight());
			int i;
			String[] works = getResources().getStringArray(
					R.array.heal_care_work_pub_options);
			int index = 0;
			// If no option text matches, index stays 0 and the first option is selected.
			for (i = 0; i < works.length; i++) {
				if (healthCare.getWork().equals(works[i])) {
					index = i;
					break;
				}
			}
			work.setSelection(index);

			this.weight.setText(healthCare.getWeight());
			this.blood.setText(healthCare.getBlood());
			this.abdomen.setText(healthCare.getAbdomen());
			String[] gestations = getResources()
					.getStringArray(
							R.array.heal_care_gestation_pub_options);
			index = 0;
			for (i = 0; i < gestations.length; i++) {
				if (healthCare.getGestation().equals(gestations[i])) {
					index = i;
					break;
				}
			}
			gestation.setSelection(index);

			this.curBlood.setText(healthCare.getCurBlood());
			this.curWeight.setText(healthCare.getCurWeight());
			this.curAbdomen.setText(healthCare.getCurAbdomen());
		}
	}

	// 验证数据
	private boolean validateHealthCare(HealthCare value) {
		// Checks the fields in form order and shows an alert for the first one that is empty; only
		// when every check passes does it return true.
		boolean valid = false;
		if (value == null) {
			showAlert("数据错误", "请输入基本数据！");
		} else if (value.getUser() == null || "".equals(value.getUser())) {
			showAlert("数据错误", "请输入姓名！");
		} else if (value.getAge() == null || "".equals(value.getAge())) {
			showAlert("数据错误", "请输入年龄！");
		} else if (value.getHeight() == null || "".equals(value.getHeight())) {
			showAlert("数据错误", "请输入身高信息！");
		} else if (value.getWork() == null || "".equals(value.getWork())) {
			showAlert("数据错误", "请选择工作强度！");
		} else if (value.getWeight() == null || "".equals(value.getWeight())) {
			showAlert("数据错误", "请输入孕前体重！");
		} else if (value.getBlood() == null || "".equals(value.getBlood())) {
			showAlert("数据错误", "请输入历史血压！");
		} else if (value.getAbdomen() == null || "".equals(value.getAbdomen())) {
			showAlert("数据错误", "请输入孕前腹围！");
		} else if (value.getGestation() == null
				|| "".equals(value.getGestation())) {
			showAlert("数据错误", "请选择孕期！");
		} else if (value.getCurBlood() == null
				|| "".equals(value.getCurBlood())) {
			showAlert("数据错误", "请输入当前血压！");
		} else {
			try {
				// The current blood text must split on "/" into two numbers. "120/80" passes;
				// "120" fails on the missing second part, and the catch shows the format alert.
				String relmaxValue = healthCare.getCurBlood().split("/")[0];
				String relminValue = healthCare.getCurBlood().split("/")[1];
				Double.parseDouble(relmaxValue);
				Double.parseDouble(relminValue);
			} catch (Exception e) {
				showAlert("数据错误", "请输入正确的血压数据，按照格式高/低，如120/80！");
				return valid;
			}
			if (value.getCurWeight() == null || "".equals(value.getCurWeight())) {
				showAlert("数据错误", "请输入当前体重！");
			} else if (value.getCurAbdomen() == null
					|| "".equals(value.getCurAbdomen())) {
				showAlert("数据错误", "请输入当前腹围！");
			} else {
				valid = true;
			}
		}
		return valid;
	}

	// 显示提示框
	private void showAlert(String title, String msg) {
		// Modal alert with only an OK button that just closes it.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}

	// 获取食物项
	private List<Food> getFoods() {
		// Returns the values of the category adapter's selection map in its key-iteration order;
		// an empty map gives an empty list.
		Map<Long, Food> map = lvFoodAdapter.getSelectedFoods();
		List<Food> foods = new ArrayList<Food>();
		Iterator<Long> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			foods.add(map.get(iterator.next()));
		}
		return foods;
	}

	// 验证所选的食物
	private boolean validateFoods(List<Food> foods) {
		boolean validate;
		// Requires at least one picked food to move on to the appraisal.
		if (foods != null && foods.size() > 0) {// 存在选中食物
			validate = true;
		} else {
			showAlert("数据错误", "请至少选择一种食物！");
			validate = false;
		}
		return validate;
	}

	// 计算营养值
	private HealthPabulum computeHealthPabulum(List<Food> foods,
			HealthPabulum healthPabulum) {
		// For each nutrient in the standard, sums food amount × (number / 100) × times over the
		// picked foods, then divides the total by 7.
		for (int i = 0; i < healthPabulum.getPabulums().size(); i++) {
			HealthPabulum.Pabulums pabulums = healthPabulum.getPabulums().get(
					i);

			double relValue = 0;
			for (int j = 0; j < foods.size(); j++) {
				// The nutrient name selects which Food getter is used, for example "蛋白质" uses
				// getProtein; a name outside these twelve leaves the total at 0.
				if ("维生素E".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminE()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("维生素C".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminC()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("脂肪".equals(pabulums.name)) {
					relValue += foods.get(j).getFat()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("烟酸".equals(pabulums.name)) {
					relValue += foods.get(j).getNicotinicacid()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("钙".equals(pabulums.name)) {
					relValue += foods.get(j).getGa()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("铁".equals(pabulums.name)) {
					relValue += foods.get(j).getIron()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("维生素B2".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminB2()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("维生素B1".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminB1()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("钠".equals(pabulums.name)) {
					relValue += foods.get(j).getNa()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("蛋白质".equals(pabulums.name)) {
					relValue += foods.get(j).getProtein()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("维生素A".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminA()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
				if ("能量".equals(pabulums.name)) {
					relValue += foods.get(j).getEnergy()
							* (foods.get(j).getNumber() / 100.0)
							* foods.get(j).getTimes();
				}
			}
			// Example: protein 20, number 150 and times 3 give 20 × 1.5 × 3 = 90, and 90 / 7 =
			// 12.857…, which the table shows as 12.86.
			pabulums.realValue = relValue / 7f;

			// Puts the same object back at its index, so the standard passed in is changed in
			// place.
			healthPabulum.getPabulums().set(i, pabulums);
		}
		return healthPabulum;
	}

	/**
	 * 点击返回监听事件
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// The back key on any of the five screens steps back through turnPreView(null) and does
		// not reach the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewSwitcher.getCurrentView() == healthCareBaseInfo
					|| mViewSwitcher.getCurrentView() == healthCareFoodOut
					|| mViewSwitcher.getCurrentView() == foodAppraise
					|| mViewSwitcher.getCurrentView() == healthCareFoodItemOut
					|| mViewSwitcher.getCurrentView() == result) {
				turnPreView(null);
				return false;
			}
		}

		return super.onKeyUp(keyCode, event);
	}

}
