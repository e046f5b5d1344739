/*
 * Runs a four-page ViewFlipper form: base details, food selection, nutrient comparison and a
 * result page. The user moves between pages with the header arrows or with a horizontal fling of
 * more than 300 pixels. Each forward move validates the current page, stores its data in
 * healthCare or selectedFoodData, and builds the next page only the first time it is reached. The
 * food page loads the category list, then loads one category's foods at a time on background
 * threads, and appends the next category when the list is scrolled to its footer; the list's tag
 * records whether more can be loaded. The nutrient page takes the standard matching the chosen
 * gestation and work options and compares it with totals computed from the selected foods.
 */
package com.health.test.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.adapter.ListViewFoodAdapter;
import com.health.test.app.bean.Food;
import com.health.test.app.bean.FoodList;
import com.health.test.app.bean.HealthCare;
import com.health.test.app.bean.HealthPabulum;
import com.health.test.app.bean.HealthPabulumList;
import com.health.test.app.bean.Notice;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.LoadingDialog;
import com.health.test.app.widget.PullToRefreshListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 健康数据填写
 */
@SuppressLint("UseValueOf")
public class HealthCarePubBak extends BaseActivity {

	/**
	 * Header arrows; mNext is hidden on the result page and shown again when going back from it.
	 */
	private ImageView mBack;
	private ImageView mNext;
	private TextView headTitle;
	private ProgressBar mProgressbar;
	/**
	 * Holds the four pages in order: index 0 base details, 1 food list, 2 nutrient table, 3
	 * result. Every setDisplayedChild call uses these indexes.
	 */
	private ViewFlipper mViewSwitcher;

	/** ----------------------- 基本信息输入 --------------------------- */
	/** 基本信息输入 */
	private HealthCare healthCare;
	private LinearLayout healthCareBaseInfo;

	/**
	 * Base-detail inputs read by getBaseInfo and filled by setBaseInfo; work and gestation are
	 * spinners whose selected text is stored.
	 */
	private TextView user;
	private TextView age;
	private TextView height;
	private Spinner work;
	private TextView weight;
	private TextView blood;
	private TextView abdomen;
	private Spinner gestation;
	private TextView curBlood;
	private TextView curWeight;
	private TextView curAbdomen;
	/** ----------------------- 基本信息输入 --------------------------- */

	/** ----------------------- 食物选择 --------------------------- */
	private LinearLayout healthCareFoodOut;
	private InputMethodManager imm;
	private ListViewFoodAdapter lvFoodAdapter;
	/**
	 * The tag on lvFood holds the load state that the scroll listener and the item handler read: 1
	 * more can load, 2 loading, 3 nothing more, 4 empty.
	 */
	private PullToRefreshListView lvFood;
	/**
	 * lvFoodHandler receives the category list and lvFoodItemHandler receives one category's
	 * foods; both are created in initFoodInfo.
	 */
	private Handler lvFoodHandler;
	private Handler lvFoodItemHandler;

	/**
	 * Category list from the last successful load; its entries serve as header rows and fix the
	 * order in which categories are paged.
	 */
	private FoodList lvFoodCategoryData;

	/**
	 * Backing list handed to lvFoodAdapter; the handlers change it in place and then notify the
	 * adapter.
	 */
	private List<Food> lvFoodData = new ArrayList<Food>();
	private ProgressBar lvFood_foot_progress;
	private TextView lvFood_foot_more;
	private View lvFood_footer;

	/**
	 * Id of the category to load on the next footer scroll, set from getNxtFoodCategoryId; -1 once
	 * the last category has loaded.
	 */
	private long currentCategoryId;
	/** ----------------------- 食物选择 --------------------------- */

	/** ----------------------- 食物摄入分析 --------------------------- */
	private LinearLayout foodAppraise;
	/**
	 * Its first child is kept as the header row; each analysis removes the other rows and adds one
	 * row per nutrient.
	 */
	private TableLayout foodAppraiseTable;
	private Handler lvFoodAppraiseHandler;
	/** ----------------------- 食物摄入分析 --------------------------- */

	/** ----------------------- 结果显示分析 --------------------------- */
	private LinearLayout result;
	private TextView bmi;
	private TextView appraise;
	private TextView resultWeight;
	private TextView weightOut;
	private Button exitBtn;
	/** ----------------------- 结果显示分析 --------------------------- */

	private View curView = null;
	
	private HealthPabulumList healthPabulums;
	
	/**
	 * 食物列表记录选中
	 */
	private List<Food> selectedFoodData = new ArrayList<Food>();
	
	/**
	 * 刷新列表并关闭加载框
	 */
	private Handler lvFoodRefreshHandler = new Handler(new Handler.Callback() {
		// Runs on the main thread about 500 ms after each item result, redrawing the list and
		// hiding the header progress bar; returning false lets Handler's own handleMessage run as
		// well.
		public boolean handleMessage(Message msg) {

			// Dismisses the dialog that the message carries, the one created with its page, so each
			// page's dialog is closed even when a later page has shown another.
			lvFood.invalidate();
			mProgressbar.setVisibility(View.GONE);
			((LoadingDialog) msg.obj).dismiss();

			return false;
		}
	});

	/** -------------------------滑动手势-------------------------------------- */

	private OnClickListener mPreClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The header back arrow passes its view, so turnPreView can tell a press from a fling
			// and finish the activity only for a press on the first page.
			turnPreView(v);
		}
	};

	private OnClickListener mNextClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shares turnNextView with a leftward fling, so both paths apply the same validation.
			turnNextView(v);
		}
	};

	/**
	 * 手势控制切换界面
	 */
	GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
		// Only onFling acts. Because onDown returns false, the touch listeners return false for
		// the down event, and the scroll views and the list still handle it themselves.
		public boolean onDown(MotionEvent e) {
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		// Compares only the horizontal distance from the down event to the up event; velocity is
		// ignored. Example: down at x=700 and up at x=350 gives 350 > 300, a leftward swipe to the
		// next page; a 200-pixel swipe does nothing.
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			boolean flag = false;
			// A null event yields no page change.
			if (e1 == null || e2 == null)
				return flag;

			if (e1.getX() - e2.getX() > 300) {
				// Animations are set before turning so the flip slides in the swipe direction;
				// they are set even when turnNextView refuses to move.
				mViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(HealthCarePubBak.this,
						R.anim.slide_in_right));
				mViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(HealthCarePubBak.this,
						R.anim.slide_out_left));
				// 左移
				turnNextView(null);
				flag = true;
			} else if (e1.getX() - e2.getX() < -300) {
				mViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(HealthCarePubBak.this,
						android.R.anim.slide_in_left));
				mViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(HealthCarePubBak.this,
						android.R.anim.slide_out_right));
				// 右移
				turnPreView(null);
				flag = true;
			}
			return flag;
		}

	};
	/**
	 * Fed by the touch listeners of each page's scroll view and of the food list.
	 */
	GestureDetector gestureDetector = new GestureDetector(gestureListener);

	/** ---------------------------------------------------------------- */

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.health_care);
		initView();
		// A HealthCare passed as the "baseInfo" extra prefills the first page; any failure while
		// reading or applying it is only logged.
		try {
			HealthCare healthCare = (HealthCare) getIntent().getSerializableExtra("baseInfo");
			if (healthCare != null) {
				setBaseInfo(healthCare);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化界面组件
	 */
	private void initView() {

		// Only the header and the first page are wired here; the other pages are built the first
		// time turnNextView reaches them.
		mBack = (ImageView) findViewById(R.id.heal_care_back);
		mNext = (ImageView) findViewById(R.id.heal_care_next);
		headTitle = (TextView) findViewById(R.id.heal_care_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.heal_care_head_progress);
		mViewSwitcher = (ViewFlipper) findViewById(R.id.heal_care_viewswitcher);

		mBack.setOnClickListener(mPreClickListener);
		mNext.setOnClickListener(mNextClickListener);
		initBaseInfo();
		curView = healthCareBaseInfo;
		// 隐藏键盘
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(user.getWindowToken(), 0);

	}

	/**
	 * 初始化基本信息界面
	 */
	private void initBaseInfo() {
		// The first page's scroll view forwards touches to gestureDetector, so a fling over the
		// form changes page.
		healthCareBaseInfo = (LinearLayout) findViewById(R.id.health_care_base);
		ScrollView scrollView = (ScrollView) findViewById(R.id.health_care_scrollview);
		scrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});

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

	/**
	 * 初始化食物录入信息
	 */
	private void initFoodInfo() {
		// Called once, guarded by lvFood == null in turnNextView; builds the list, its footer and
		// its listeners, then starts the first load with action 1.
		healthCareFoodOut = (LinearLayout) findViewById(R.id.health_care_food_out);
		
		lvFoodAdapter = new ListViewFoodAdapter(this, lvFoodData, R.layout.health_care_food_category);

		lvFood = (PullToRefreshListView) findViewById(R.id.health_care_food);

		lvFood_footer = getLayoutInflater().inflate(R.layout.listview_footer, null);
		lvFood_foot_more = (TextView) lvFood_footer.findViewById(R.id.listview_foot_more);
		lvFood_foot_progress = (ProgressBar) lvFood_footer.findViewById(R.id.listview_foot_progress);

		lvFood.addFooterView(lvFood_footer);// 添加底部视图 必须在setAdapter前
		
		
		lvFood.setItemsCanFocus(false);
		// Takes focus on touch before passing the event to the gesture detector, so a fling over
		// the list also changes page.
		lvFood.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				lvFood.requestFocusFromTouch();
				return gestureDetector.onTouchEvent(event);
			}
		});
		lvFood.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Forwards to PullToRefreshListView so its own pull handling still sees scroll
				// state changes.
				lvFood.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvFoodData.size() == 0) {
					return;
				}

				boolean scrollEnd = false;
				try {
					// The scroll counts as reaching the end only when the footer is the last
					// visible row; if getPositionForView throws, it is treated as not at the end.
					if (view.getPositionForView(lvFood_footer) == view.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				// Tag 1 means more can load. Switching it to 2 first keeps later scroll events
				// from starting a second load before the handler answers.
				int lvDataState = StringUtils.toInt(lvFood.getTag());
				if (scrollEnd && lvDataState == 1) {
					lvFood.setTag(2);
					// Action 3 makes the item handler append rows rather than replace them.
					lvFood_foot_more.setText(R.string.load_ing);
					lvFood_foot_progress.setVisibility(View.VISIBLE);
					// 加载下一分类
					loadFoodItemData(lvFoodItemHandler, 3, currentCategoryId);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lvFood.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
		lvFood.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// Pull-to-refresh reloads the categories with action 2, which then reloads the
				// first category and replaces the whole list.
				loadFoodData(lvFoodHandler, 2);
			}
		});

		
		// Both handlers exist before setAdapter and loadFoodData, so the first result has a
		// handler to reach.
		lvFoodHandler = this.getLvHandler(lvFood, lvFoodAdapter);
		lvFoodItemHandler = this.getLvFoodItemHandler(lvFood, lvFoodAdapter);

		lvFood.setAdapter(lvFoodAdapter);
		
		loadFoodData(lvFoodHandler, 1);
	}

	/**
	 * 加载Food列表数据
	 * @param handler
	 * @param action
	 */
	private void loadFoodData(final Handler handler, final int action) {
		// Fetches the category list on a new thread and posts the result to handler; actions 2 and
		// 3 ask AppContext for a refreshed list. On failure what is -1 and obj is the
		// AppException, and the handler tells the cases apart by the type of obj.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {
					FoodList list = ((AppContext) getApplication()).getFoodList(isRefresh);
					msg.what = list.getPageSize();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				msg.arg2 = 1;// 告知handler ,当前 listview
								// 数据类型
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取列表Handler
	 * 
	 * @param lv
	 * @param adapter
	 * @return
	 */
	private Handler getLvHandler(final PullToRefreshListView lv, final ListViewFoodAdapter adapter) {
		return new Handler() {
			public void handleMessage(Message msg) {
				// A non-empty category list starts loading its first category with the same
				// action, so a refresh (2) also resets the rows in the item handler. An empty list
				// leaves the view as it is.
				if (msg.obj instanceof FoodList) {

					FoodList list = (FoodList) msg.obj;
					lvFoodCategoryData = list;
					if (list != null && list.getFoodlist().size() > 0) {
						loadFoodItemData(lvFoodItemHandler, msg.arg1, list.getFoodlist().get(0).getId());
					}

				} else {
					lv.setTag(1);
					lvFood_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(HealthCarePubBak.this);
				}
			}
		};
	}
	

	/**
	 * 加载指定分类Food列表数据
	 * @param handler
	 * @param action
	 * @param categoryId
	 */
	private void loadFoodItemData(final Handler handler, final int action, final long categoryId) {
		// Fetches one category's foods on a new thread. what carries the number of foods returned
		// (-1 on failure), arg1 the action, and arg2 the category id, which the item handler uses
		// to find the header row and the next category.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				if (action == 2 || action == 3)
					isRefresh = true;
				try {
					FoodList list = ((AppContext) getApplication()).getFoodItemList(isRefresh, categoryId);
					msg.what = list.getFoodlist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前action
				// Category ids must fit in an int here, because new Integer parses the decimal
				// text of the long.
				msg.arg2 = new Integer(categoryId + "");// 告知handler
														// categoryId
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 获取列表Handler
	 * 
	 * @param lv
	 * @param adapter
	 * @return
	 */
	@SuppressLint("HandlerLeak")
	private Handler getLvFoodItemHandler(final PullToRefreshListView lv, final ListViewFoodAdapter adapter) {
		return new Handler() {
			public void handleMessage(Message msg) {

				// what is the item count on success and -1 on failure, so it also chooses the
				// branch.
				if (msg.what >= 0) {

					FoodList list = (FoodList) msg.obj;
					
					// Builds the rows to add: the category's own entry from lvFoodCategoryData as
					// a header, when found, followed by its foods.
					List<Food> foods = new ArrayList<Food>();
					Food categoryFood = getFoodCategoryById(msg.arg2);
					if (categoryFood != null) {
						foods.add(categoryFood);
					}
					foods.addAll(list.getFoodlist());
					
					Notice notice = list.getNotice();

					// 处理listview数据
					switch (msg.arg1) {
					// The initial load (1) and pull-to-refresh (2) start over: the rows are
					// replaced and every earlier food selection in the adapter is cleared, so a
					// refresh drops what the user picked.
					case 1:
					case 2:
						lvFoodData.clear();// 先清除原有数据
						lvFoodData.addAll(foods);
						lvFoodAdapter.getSelectedFoods().clear();
						lvFood.setTag(1);
						break;
					// Action 3 appends, skipping any row whose id and type both match a row
					// already shown (null ids count as equal), so a repeated category load adds
					// nothing twice.
					case 3:
						if (lvFoodData.size() > 0) {
							for (Food food1 : foods) {
								boolean b = false;
								for (Food food2 : lvFoodData) {
									boolean sameId = food1.getId() == null ? food2.getId() == null
											: food1.getId().equals(food2.getId());
									if (sameId && food1.getType() == food2.getType()) {
										b = true;
										break;
									}
								}
								if (!b)
									lvFoodData.add(food1);
							}
						} else {
							lvFoodData.addAll(foods);
						}
						break;
					}

					// Fewer than 10 foods sets tag 3 and the "full" footer, which stops footer
					// scrolls from loading further; 10 or more sets tag 1. Example: a category
					// returning 12 foods keeps paging on, and one returning 6 ends it.
					if (msg.what < 10) {
						lv.setTag(3);
						adapter.notifyDataSetChanged();
						lvFood_foot_more.setText(R.string.load_full);
					} else if (msg.what >= 10) {
						lv.setTag(1);
						adapter.notifyDataSetChanged();
						lvFood_foot_more.setText(R.string.load_more);
					}

					// 发送通知广播
					if (notice != null) {
						UIHelper.sendBroadCast(HealthCarePubBak.this, notice);
					}
					
					// Moves to the category after the one just loaded; -1 means it was the last or
					// was not found, and tag 3 then stops paging. This runs after the count check,
					// so it overrides a tag 1 set there.
					currentCategoryId = getNxtFoodCategoryId(msg.arg2);
					if (currentCategoryId == -1) {
						lv.setTag(3);
						lvFood_foot_more.setText(R.string.load_full);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					lv.setTag(1);
					lvFood_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(HealthCarePubBak.this);
				}
				// Checked after both branches, so an empty list always ends in tag 4 and the
				// "empty" footer, even after an error.
				if (lvFoodData.size() == 0) {
					lv.setTag(4);
					lvFood_foot_more.setText(R.string.load_empty);
				}
				lvFood_foot_progress.setVisibility(ProgressBar.GONE);
				// Only a pull-to-refresh (2) closes the refresh header with the update time and
				// scrolls back to the top.
				if (msg.arg1 == 2) {
					lv.onRefreshComplete(getString(R.string.pull_to_refresh_update) + new Date().toLocaleString());
					lv.setSelection(0);

				}
				
				// A loading dialog is shown for every result, success or error. A background
				// thread waits 500 ms and posts it to lvFoodRefreshHandler, so the dismissal
				// happens on the main thread.
				final LoadingDialog dialog = new LoadingDialog(HealthCarePubBak.this);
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

				lvFood.requestFocusFromTouch();
			}
		};
	}
	
	/**
	 * Returns the category entry whose id equals id, or null when the categories have not loaded
	 * or none matches; it supplies the header row above a category's foods.
	 */
	private Food getFoodCategoryById(long id) {
		if (lvFoodCategoryData != null) {
			for (int i = 0; i < lvFoodCategoryData.getFoodlist().size(); i++) {
				if (lvFoodCategoryData.getFoodlist().get(i).getId().longValue() == id) {
					return lvFoodCategoryData.getFoodlist().get(i);
				}
			}
			return null;
		} else {
			return null;
		}
	}
	
	/**
	 * Returns the id of the category listed right after id, or -1 when id is last, absent, or the
	 * categories are not loaded. Example: with ids [5, 8, 9], 8 gives 9 and 9 gives -1.
	 */
	private long getNxtFoodCategoryId(long id) {
		if (lvFoodCategoryData != null) {
			// Starts at 1 so index i-1 is compared and index i is returned.
			for (int i = 1; i < lvFoodCategoryData.getFoodlist().size(); i++) {
				if (lvFoodCategoryData.getFoodlist().get(i - 1).getId().longValue() == id) {
					return lvFoodCategoryData.getFoodlist().get(i).getId();
				}
			}
			return -1;
		} else {
			return -1;
		}
		
	}
	
	/**
	 * Called once from turnNextView while foodAppraise is still null; later visits only reload the
	 * data.
	 */
	private void initFoodAppraise() {
		
		foodAppraise = (LinearLayout) findViewById(R.id.health_care_food_appraise);
		ScrollView scrollView = (ScrollView) findViewById(R.id.health_care_food_appraise_scroll);
		scrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		foodAppraiseTable = (TableLayout) findViewById(R.id.health_care_food_appraise_table);
		
		lvFoodAppraiseHandler = this.getFoodAppraiseHandler();
		
		loadFoodAppraiseData(lvFoodAppraiseHandler);
		
		
	}

	/**
	 * 加载FoodAppraise数据
	 * @param handler
	 */
	private void loadFoodAppraiseData(final Handler handler) {
		// Fetches the nutrient standards on a new thread, never asking for a refresh; success
		// leaves what at its default 0, and failure sets -1 with the AppException in obj.
		mProgressbar.setVisibility(ProgressBar.VISIBLE);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				try {
					HealthPabulumList list = ((AppContext) getApplication()).getFoodAppraiseList(isRefresh);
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
	
	/**
	 * 获取营养分析Handler
	 * @return
	 */
	private Handler getFoodAppraiseHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// Hides the header progress bar for both outcomes before anything else.
				mProgressbar.setVisibility(View.GONE);
				if (msg.what == -1) {
					((AppException) msg.obj).makeToast(HealthCarePubBak.this);
					return;
				}
				HealthPabulumList healthPabulumList = (HealthPabulumList)msg.obj;
				
				if (healthPabulumList != null) {
					
					HealthPabulum healthPabulum = null;
					
					for (int i = 0; i < healthPabulumList.getHealthPabulums().size(); i++) {
						// Picks the first standard whose stage equals the chosen gestation text
						// and whose name equals the chosen work text, relying on healthCare set by
						// turnNextView on the first page. No match leaves the table as it was.
						if (healthCare.getGestation().equals(healthPabulumList.getHealthPabulums().get(i).getStage())
								&& healthCare.getWork().equals(healthPabulumList.getHealthPabulums().get(i).getName())) {
							healthPabulum = healthPabulumList.getHealthPabulums().get(i);
							// 计算当前营养值
							healthPabulum = computeHealthPabulum(selectedFoodData, healthPabulum);
							break;
						}
						
					}
					
					if (healthPabulum != null) {
						// i stays 1, so row 1 is removed until only the header row at index 0
						// remains, clearing the previous analysis.
						int i = 1;
						// 清除前一次的计算
						while (foodAppraiseTable.getChildCount() > 1) {
							foodAppraiseTable.removeViewAt(i);
						}
						
						for (int j = 0; j < healthPabulum.getPabulums().size(); j++) {
							View view = LayoutInflater.from(HealthCarePubBak.this).inflate(
									R.layout.health_care_food_appraise_item, null);
							
							((TextView)view.findViewById(R.id.health_care_food_appraise_type)).setText(healthPabulum.getPabulums().get(j).name
									+ "(" + healthPabulum.getPabulums().get(j).unit + ")");
							((TextView)view.findViewById(R.id.health_care_food_appraise_standard)).setText(healthPabulum.getPabulums().get(j).value + "");
							
							TextView tv = ((TextView)view.findViewById(R.id.health_care_food_appraise_real));
							// Rounds half-up to two decimals for display; for example 2.5678
							// becomes 2.57.
							BigDecimal b = new BigDecimal(healthPabulum.getPabulums().get(j).realValue);
							tv.setText(b.setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue() + "");
							// A value above the standard shows red with an up arrow and one below
							// shows green with a down arrow; an exact match keeps the layout's
							// default color and arrow text.
							if (healthPabulum.getPabulums().get(j).realValue > healthPabulum.getPabulums().get(j).value) {
								tv.setTextColor(Color.RED);
								((TextView)view.findViewById(R.id.health_care_food_appraise_up)).setText("\u2191");
							}
							if (healthPabulum.getPabulums().get(j).realValue < healthPabulum.getPabulums().get(j).value) {
								tv.setTextColor(Color.GREEN);
								((TextView)view.findViewById(R.id.health_care_food_appraise_up)).setText("\u2193");
							}
							foodAppraiseTable.addView(view);
						}
					}
					
				}
				
			}
		};
	}
	
	/**
	 * Called once, when the result page is first reached; wires the exit button and sizes the
	 * image area.
	 */
	private void initResult() {
		
		result = (LinearLayout) findViewById(R.id.health_care_result);
		
		bmi = (TextView) findViewById(R.id.health_care_bmi);
		appraise = (TextView) findViewById(R.id.health_care_appraise);
		resultWeight = (TextView) findViewById(R.id.health_care_weight);
		weightOut = (TextView) findViewById(R.id.health_care_weight_out);
		exitBtn = (Button) findViewById(R.id.health_care_food_result_exit);
		
		exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		LinearLayout layout = (LinearLayout) findViewById(R.id.health_care_img_out);
		DisplayMetrics metric = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(metric);
	    int height = metric.heightPixels;
	    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
	    // Sets the image area to the screen height in pixels minus 615; for example, a screen 1920
	    // pixels tall gives 1305.
	    params.height = height - 45 - 70 - 500;
	    layout.setLayoutParams(params);
	    
		ScrollView scrollView = (ScrollView) findViewById(R.id.health_care_result_scroll);
		scrollView.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		});
		
	}

	/**
	 * 界面切换
	 * 
	 * @param v
	 */
	private void turnPreView(View v) {
		// Hides the keyboard for whichever page is showing before moving back one page.
		imm.hideSoftInputFromWindow(mViewSwitcher.getCurrentView().getWindowToken(), 0);
		// On the first page only the back arrow (a non-null v) finishes the activity; a rightward
		// fling there does nothing.
		if (mViewSwitcher.getCurrentView() == healthCareBaseInfo) {
			// 第一个界面
			if (v != null)
				finish();
		} else if (mViewSwitcher.getCurrentView() == healthCareFoodOut) {
			// Leaving the food page clears healthCare, so the base details are read and validated
			// again on the next forward move.
			healthCare = null;
			mViewSwitcher.setDisplayedChild(0);
			headTitle.setText("基本信息");
		} else if (mViewSwitcher.getCurrentView() == foodAppraise) {
			mViewSwitcher.setDisplayedChild(1);
			headTitle.setText("膳食信息");
		} else if (mViewSwitcher.getCurrentView() == result) {
			mViewSwitcher.setDisplayedChild(2);
			headTitle.setText("营养分析");
			// Restores the next arrow that turnNextView hid on the result page.
			mNext.setVisibility(View.VISIBLE);
			
		}
	}

	/**
	 * 界面切换
	 * 
	 * @param v
	 */
	private void turnNextView(View v) {
		// Each forward move validates the current page first; when validation fails, an alert
		// shows and the page stays put.
		imm.hideSoftInputFromWindow(mViewSwitcher.getCurrentView().getWindowToken(), 0);
		if (mViewSwitcher.getCurrentView() == healthCareBaseInfo) {
			HealthCare healthCare = getBaseInfo();
			if (validateHealthCare(healthCare)) {
				this.healthCare = healthCare;
				// lvFood is null only before the first visit, so the list and its first load are
				// set up once; later visits keep the loaded foods and selections.
				if (lvFood == null) {
					initFoodInfo();
				}
				mViewSwitcher.setDisplayedChild(1);
				headTitle.setText("膳食信息");
			}
			
		} else if (mViewSwitcher.getCurrentView() == healthCareFoodOut) {
			List<Food> foods = getFoods();
			if (validateFoods(foods)) {
				this.selectedFoodData = foods;
				// The first visit builds the page and loads the standards; later visits reload
				// them so the table reflects the new selection.
				if (foodAppraise == null) {
					initFoodAppraise();
				} else {
					loadFoodAppraiseData(lvFoodAppraiseHandler);
				}
				mViewSwitcher.setDisplayedChild(2);
				headTitle.setText("营养分析");
			}
		} else if (mViewSwitcher.getCurrentView() == foodAppraise) {
			if (result == null) {
				initResult();
			}
			mViewSwitcher.setDisplayedChild(3);
			headTitle.setText("检测结果");
			mNext.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Copies every field as text; the spinners contribute their selected item's text, which the
	 * standards lookup compares with stage and name.
	 */
	private HealthCare getBaseInfo() {
		HealthCare healthCare = new HealthCare();
		
		healthCare.setUser(user.getText().toString());
		healthCare.setAge(age.getText().toString());
		healthCare.setHeight(height.getText().toString());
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
	
	private void setBaseInfo(HealthCare healthCare) {
		if (healthCare != null) {
			
			user.setText(healthCare.getUser());
			age.setText(healthCare.getAge());
			height.setText(healthCare.getHeight());
			// Selects the spinner entry whose text equals the stored work, falling back to index 0
			// when none matches. Example: text equal to the third option selects index 2.
			String[] works = getResources().getStringArray(R.array.heal_care_work_pub_options);
			int index = 0;
			int i = 0;
			for (i = 0; i < works.length; i++) {
				if (healthCare.getWork().equals(works[i])) {
					index = i;
					break;
				}
			}
			work.setSelection(index);
			
			weight.setText(healthCare.getWeight());
			blood.setText(healthCare.getBlood());
			abdomen.setText(healthCare.getAbdomen());
			String[] gestations = getResources().getStringArray(R.array.heal_care_gestation_pub_options);
			index = 0;
			for (i = 0; i < gestations.length; i++) {
				if (healthCare.getGestation().equals(gestations[i])) {
					index = i;
					break;
				}
			}
			gestation.setSelection(index);
			
			curBlood.setText(healthCare.getCurBlood());
			curWeight.setText(healthCare.getCurWeight());
			curAbdomen.setText(healthCare.getCurAbdomen());
			
		}
	}
	
	/**
	 * Checks the fields in form order and alerts only for the first one that is null or empty;
	 * returns true only when every field has text, and whitespace-only text passes.
	 */
	private boolean validateHealthCare(HealthCare value) {
		boolean flag = false;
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
		} else if (value.getGestation() == null || "".equals(value.getGestation())) {
			showAlert("数据错误", "请选择孕期！");
		} else if (value.getCurBlood() == null || "".equals(value.getCurBlood())) {
			showAlert("数据错误", "请输入当前血压！");
		} else if (value.getCurWeight() == null || "".equals(value.getCurWeight())) {
			showAlert("数据错误", "请输入当前体重！");
		} else if (value.getCurAbdomen() == null || "".equals(value.getCurAbdomen())) {
			showAlert("数据错误", "请输入当前腹围！");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 提示框
	 * 
	 * @param title
	 * @param msg
	 */
	private void showAlert(String title, String msg) {
		// Builds an alert whose OK button has no click handler, so pressing it only closes the
		// alert.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setMessage(msg);
		builder.setPositiveButton(android.R.string.ok, null);
		builder.create().show();
	}
	
	/**
	 * 获取选定的食物
	 * 
	 * @return
	 */
	private List<Food> getFoods() {
		// Copies the adapter's selected foods into a new list whose order follows the map's key
		// iteration; later additions to or removals from the map do not affect the list.
		Map<Long, Food> map = lvFoodAdapter.getSelectedFoods();
		List<Food> foods = new ArrayList<Food>();
		Iterator<Long> iter = map.keySet().iterator();
		while (iter.hasNext()) {
			foods.add(map.get(iter.next()));
		}
		return foods;
	}
	
	private boolean validateFoods(List<Food> value) {
		boolean flag = false;
		if (value == null || value.size() <= 0) {
			showAlert("数据错误", "请至少选择一种食物！");
		} else {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * Fills each nutrient's realValue in place and returns the same object. Each food adds its
	 * amount of that nutrient times number/100 times times, and the sum is divided by 7. Example
	 * for protein: protein 20, number 150 and times 14 add 20 × 1.5 × 14 = 420, giving 60 on its
	 * own. A nutrient whose name matches none of the twelve names gets 0.
	 */
	private HealthPabulum computeHealthPabulum(List<Food> foods, HealthPabulum healthPabulum) {
		for (int i = 0; i < healthPabulum.getPabulums().size(); i++) {
			HealthPabulum.Pabulums pabulums = (HealthPabulum.Pabulums) healthPabulum.getPabulums().get(i);
			double relValue = 0;
			for (int j = 0; j < foods.size(); j++) {
				if ("维生素E".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminE() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("维生素C".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminC() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("脂肪".equals(pabulums.name)) {
					relValue += foods.get(j).getFat() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("烟酸".equals(pabulums.name)) {
					relValue += foods.get(j).getNicotinicacid() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("钙".equals(pabulums.name)) {
					relValue += foods.get(j).getGa() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("铁".equals(pabulums.name)) {
					relValue += foods.get(j).getIron() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("维生素B2".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminB2() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("维生素B1".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminB1() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("钠".equals(pabulums.name)) {
					relValue += foods.get(j).getNa() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("蛋白质".equals(pabulums.name)) {
					relValue += foods.get(j).getProtein() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("维生素A".equals(pabulums.name)) {
					relValue += foods.get(j).getVitaminA() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
				if ("能量".equals(pabulums.name)) {
					relValue += foods.get(j).getEnergy() * (foods.get(j).getNumber() / 100.0) * foods.get(j).getTimes();
				}
			}
			pabulums.realValue = relValue / 7;
			healthPabulum.getPabulums().set(i, pabulums);
		}
		return healthPabulum;
	}
	
}
