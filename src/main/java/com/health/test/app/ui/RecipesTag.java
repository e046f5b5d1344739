/*
 * Shows a paged list of recipes for one of three audience types, chosen with three tab buttons,
 * and supports pull-to-refresh and load-more on scroll. Every load goes through loadLvrecipesData,
 * which fetches one page from AppContext on a worker thread and posts a Message to
 * lvrecipesHandler. The Message carries the row count or -1, the action in arg1 and the type in
 * arg2. The Handler replaces or appends data depending on the action and drops results for a type
 * that is no longer selected. The list's tag holds a load state read by the scroll listener: 1
 * more available, 2 loading, 3 full, 4 empty.
 */
package com.health.test.app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.adapter.ListViewRecipesTagAdapter;
import com.health.test.app.bean.Notice;
import com.health.test.app.bean.Recipes;
import com.health.test.app.bean.RecipesList;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;
import com.health.test.app.widget.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecipesTag extends BaseActivity {

	private ImageView mHome;
	private TextView mHeadTitle;
	private ProgressBar mProgressbar;

	private Button motherBtn;
	private Button pregnantBtn;
	private Button puerperaBtn;

	/**
	 * The selected audience type; it is passed to every load and checked against each result's
	 * arg2 so late results for another tab are dropped.
	 */
	private int curType;
	private String curTag;

	/**
	 * Running count of rows received for the current type. A first load or refresh resets it, an
	 * appended page adds to it, and the scroll listener divides it by 10 to get the next page
	 * index.
	 */
	private int lvrecipesSumData;

	private View lvrecipes_footer;
	private TextView lvrecipes_foot_more;
	private ProgressBar lvrecipes_foot_progress;

	private ListViewRecipesTagAdapter lvrecipesAdapter;
	private List<Recipes> lvrecipesData = new ArrayList<Recipes>();
	private PullToRefreshListView lvrecipes;
	private Handler lvrecipesHandler;

	// 首次加载数据
	private static final int DATA_LOAD_ING = 0x001;
	// 从顶刷新数据
	private static final int DATA_LOAD_COMPLETE = 0x002;
	// 底部刷新数据
	private static final int DATA_LOAD_FAIL = 0x003;

	private View.OnClickListener homeClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			UIHelper.showHome(RecipesTag.this);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recipes_tag);

		// initView must run first because it sets curType and creates the views that initData's
		// first load and Handler use.
		initView();
		initData();

	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		motherBtn = (Button) findViewById(R.id.frame_btn_mother_to_be);
		motherBtn.setOnClickListener(frameQuestionBtnClick(motherBtn, Recipes.MOTHER));
		pregnantBtn = (Button) findViewById(R.id.frame_btn_mother_pregnant);
		pregnantBtn.setOnClickListener(frameQuestionBtnClick(pregnantBtn, Recipes.PREGNANT));
		puerperaBtn = (Button) findViewById(R.id.frame_btn_mother_puerpera);
		puerperaBtn.setOnClickListener(frameQuestionBtnClick(puerperaBtn, Recipes.PUERPERA));

		// The list starts on MOTHER, with that tab disabled to mark it selected; curTag is used
		// only as the header title.
		curType = Recipes.MOTHER;
		motherBtn.setEnabled(false);
		curTag = "营养与膳食";

		// head
		mHome = (ImageView) findViewById(R.id.recipes_tag_home);
		mHeadTitle = (TextView) findViewById(R.id.recipes_tag_head_title);
		mProgressbar = (ProgressBar) findViewById(R.id.recipes_tag_head_progress);

		// 返回首页
		mHome.setOnClickListener(homeClickListener);

		// 头部
		mHeadTitle.setText(curTag);

		// 食谱列表
		lvrecipesAdapter = new ListViewRecipesTagAdapter(this, lvrecipesData,
				R.layout.recipes_listitem);
		lvrecipes_footer = getLayoutInflater().inflate(
				R.layout.listview_footer, null);
		lvrecipes_foot_more = (TextView) lvrecipes_footer
				.findViewById(R.id.listview_foot_more);
		lvrecipes_foot_progress = (ProgressBar) lvrecipes_footer
				.findViewById(R.id.listview_foot_progress);
		lvrecipes = (PullToRefreshListView) findViewById(R.id.recipes_tag_listview);
		lvrecipes.addFooterView(lvrecipes_footer);// 添加底部视图 必须在setAdapter前
		lvrecipes.setAdapter(lvrecipesAdapter);
		lvrecipes
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// 点击头部、底部栏无效
						if (position == 0 || view == lvrecipes_footer)
							return;

						Recipes recipes = null;
						// 判断是否是TextView
						if (view instanceof TextView) {
							// The Recipes object is read from a view's tag: from the row itself
							// when the row is a TextView, otherwise from its title TextView.
							recipes = (Recipes) view.getTag();
						} else {
							TextView tv = (TextView) view
									.findViewById(R.id.recipes_listitem_title);
							recipes = (Recipes) tv.getTag();
						}
						if (recipes == null)
							return;
						// 跳转
						UIHelper.showRecipesDetail(view.getContext(), recipes);
					}
				});
		lvrecipes.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list's own scroll callbacks are called first so the pull-to-refresh list
				// still gets every scroll event.
				lvrecipes.onScrollStateChanged(view, scrollState);

				// 数据为空--不用继续下面代码了
				if (lvrecipesData.size() == 0)
					return;

				// 判断是否滚动到底部
				boolean scrollEnd = false;
				// The end is reached when the footer's position equals the last visible position;
				// any exception while checking counts as not at the end.
				try {
					if (view.getPositionForView(lvrecipes_footer) == view
							.getLastVisiblePosition())
						scrollEnd = true;
				} catch (Exception e) {
					scrollEnd = false;
				}

				int lvDataState = StringUtils.toInt(lvrecipes.getTag());
				if (scrollEnd && lvDataState == 1) {
					// State 2 is set before the load starts, so more scroll events cannot ask for
					// the same page twice until the Handler resets the tag.
					lvrecipes.setTag(Integer.valueOf(2));
					lvrecipes_foot_more.setText(R.string.load_ing);
					lvrecipes_foot_progress.setVisibility(View.VISIBLE);
					// 下一页的pageIndex（从0开始）
					int pageIndex = lvrecipesSumData / 10;
					// The DATA_LOAD_FAIL action marks this load as an append, so the Handler adds
					// the page to the existing rows instead of replacing them.
					loadLvrecipesData(curType, pageIndex, lvrecipesHandler,
							DATA_LOAD_FAIL);
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lvrecipes.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);
			}
		});
		lvrecipes.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A pull refresh reloads page 0 with DATA_LOAD_COMPLETE, which replaces the whole
				// list and resets the row count.
				loadLvrecipesData(curType, 0, lvrecipesHandler,
						DATA_LOAD_COMPLETE);
			}
		});
	}

	/**
	 * 根据tab选项卡来设置该tab是否可点击,其他的点击
	 */
	private View.OnClickListener frameQuestionBtnClick(final Button btn,
			final int type) {
		// The clicked button becomes disabled and green with white text, and the other two become
		// enabled, white and dark; exactly one tab stays marked as selected.
		return new View.OnClickListener() {
			public void onClick(View v) {
				if (btn == motherBtn) {
					motherBtn.setEnabled(false);
					motherBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					motherBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					motherBtn.setEnabled(true);
					motherBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					motherBtn.setTextColor(Color.rgb(34, 34, 34));
				}

				if (btn == puerperaBtn) {
					puerperaBtn.setEnabled(false);
					puerperaBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					puerperaBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					puerperaBtn.setEnabled(true);
					puerperaBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					puerperaBtn.setTextColor(Color.rgb(34, 34, 34));
				}

				if (btn == pregnantBtn) {
					pregnantBtn.setEnabled(false);
					pregnantBtn.setBackgroundColor(Color.rgb(33, 177, 30));
					pregnantBtn.setTextColor(Color.rgb(255, 255, 255));
				} else {
					pregnantBtn.setEnabled(true);
					pregnantBtn.setBackgroundColor(Color.rgb(255, 255, 255));
					pregnantBtn.setTextColor(Color.rgb(34, 34, 34));
				}

				curType = type;
				// The list is emptied at once so the old tab's rows are never shown under the new
				// tab; a late result for the old type is then dropped by the arg2 check.
				lvrecipesData.clear();
				lvrecipesAdapter.notifyDataSetChanged();
				loadLvrecipesData(curType, 0, lvrecipesHandler,
						DATA_LOAD_COMPLETE);
			}
		};
	}

	/**
	 * 初始化数据处理，加载数据
	 */
	private void initData() {

		lvrecipesHandler = new Handler() {
			public void handleMessage(Message msg) {
				// msg.what is the number of rows received (0 or more), or -1 on error. msg.arg1 is
				// the action that started the load. A result of a type switched away from while it
				// loaded (msg.arg2) is dropped.
				if (msg.arg2 != curType)
					return;
				// A count of 0 or more means the fetch succeeded, even when the page is empty.
				if (msg.what >= 0) {
					headButtonSwitch(DATA_LOAD_COMPLETE);

					RecipesList list = (RecipesList) msg.obj;
					Notice notice = list.getNotice();

					switch (msg.arg1) {
					case DATA_LOAD_ING:
					case DATA_LOAD_COMPLETE:
						// Replace: the count becomes this page's size, so a 10-row refresh resets
						// lvrecipesSumData to 10.
						lvrecipesSumData = msg.what;
						lvrecipesData.clear();// 先清除原有数据
						lvrecipesData.addAll(list.getRecipeslist());
						break;
					case DATA_LOAD_FAIL:
						// Append: an incoming recipe is added only if no row already shown has an
						// equal id. For example, rows 1–10 shown and rows 9–18 received adds
						// 11–18, yet the count still grows by the full 10.
						lvrecipesSumData += msg.what;
						if (lvrecipesData.size() > 0) {
							for (Recipes recipes1 : list.getRecipeslist()) {
								boolean b = false;
								for (Recipes recipes2 : lvrecipesData) {
									if (recipes1.getId().equals(recipes2.getId())) {
										b = true;
										break;
									}
								}
								if (!b)
									lvrecipesData.add(recipes1);
							}
						} else {
							lvrecipesData.addAll(list.getRecipeslist());
						}
						break;
					}

					// The page size of 10 decides the state: a short page means the list is
					// complete (state 3), and a full page means another page may exist (state 1).
					if (msg.what < 10) {// 如果小于10
						lvrecipes.setTag(Integer.valueOf(3));
						lvrecipesAdapter.notifyDataSetChanged();
						lvrecipes_foot_more.setText(R.string.load_full);
					} else if (msg.what == 10) {// 如果为10--还有更多数据
						lvrecipes.setTag(Integer.valueOf(1));
						lvrecipesAdapter.notifyDataSetChanged();
						lvrecipes_foot_more.setText(R.string.load_more);
					}

					// 发送通知广播
					if (notice != null) {
						UIHelper.sendBroadCast(RecipesTag.this, notice);
					}
				} else if (msg.what == -1) {
					// 有异常--显示加载出错 & 弹出错误消息
					headButtonSwitch(DATA_LOAD_FAIL);
					// After an error the tag goes back to 1, so scrolling to the bottom tries the
					// same page again.
					lvrecipes.setTag(Integer.valueOf(1));
					lvrecipes_foot_more.setText(R.string.load_error);
					((AppException) msg.obj).makeToast(RecipesTag.this);
				}
				// An empty list overrides any state set above with state 4, and the scroll
				// listener ignores scrolling while the list is empty.
				if (lvrecipesData.size() == 0) {
					lvrecipes.setTag(Integer.valueOf(4));
					lvrecipes_foot_more.setText(R.string.load_empty);
				}
				lvrecipes_foot_progress.setVisibility(View.GONE);
				// Only pull-to-refresh results end the refresh header, stamp the current time and
				// jump back to the top.
				if (msg.arg1 == DATA_LOAD_COMPLETE) {
					lvrecipes.onRefreshComplete(getString(R.string.pull_to_refresh_update)+ new Date().toLocaleString());
					lvrecipes.setSelection(0);
				}
			}
		};

		// The first load uses DATA_LOAD_ING, the one action for which isRefresh stays false.
		loadLvrecipesData(curType, 0, lvrecipesHandler, DATA_LOAD_ING);
	}

	/**
	 * 线程加载 食谱列表数据
	 * 
	 * @param type
	 * @param pageIndex
	 * @param handler
	 * @param action
	 */
	private void loadLvrecipesData(final int type, final int pageIndex,
			final Handler handler, final int action) {
		// The header progress bar appears on the calling thread before the worker starts; the
		// Handler hides it again for both success and error.
		headButtonSwitch(DATA_LOAD_ING);
		new Thread() {
			public void run() {
				Message msg = new Message();
				boolean isRefresh = false;
				// isRefresh is true for both refresh and append, and false only for the first
				// load; it is passed to getRecipeslist unchanged.
				if (action == DATA_LOAD_FAIL || action == DATA_LOAD_COMPLETE)
					isRefresh = true;
				try {
					RecipesList list = ((AppContext) getApplication())
							.getRecipeslist(pageIndex, type, isRefresh);
					// The row count of this page becomes msg.what, which the Handler uses both as
					// the success flag and for paging.
					msg.what = list.getRecipeslist().size();
					msg.obj = list;
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				msg.arg1 = action;// 告知handler当前操作
				msg.arg2 = type;// the type the result belongs to
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 网络刷新动画
	 * 
	 * @param type
	 */
	private void headButtonSwitch(int type) {
		// The load-state constants double as header states here, and only control whether the
		// progress bar is shown; complete and fail both hide it.
		switch (type) {
		case DATA_LOAD_ING:
			mProgressbar.setVisibility(View.VISIBLE);
			break;
		case DATA_LOAD_COMPLETE:
			mProgressbar.setVisibility(View.GONE);
			break;
		case DATA_LOAD_FAIL:
			mProgressbar.setVisibility(View.GONE);
			break;
		}
	}
}
