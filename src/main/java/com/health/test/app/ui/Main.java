/*
 * Drives the home screen: a carousel of headline pictures, a grid of feature tiles, a list of news
 * rows at the bottom, and a quick-action grid menu. Top and bottom news are first drawn from a
 * cached list, or from a static list of drawable resources when no cached list exists. A
 * background thread then fetches a fresh list, saves its pictures to the file cache, and posts the
 * list through a Handler, whose main-thread code rebuilds the views. A scheduled executor, started
 * in onStart and shut down in onStop, turns the carousel every five seconds through
 * mainCurrentItem and mainDotsTurnHandler. MainPageChangeListener keeps the title and the three
 * dots in step with the page shown.
 */
package com.health.test.app.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.AppManager;
import com.health.test.app.R;
import com.health.test.app.api.ApiClient;
import com.health.test.app.bean.News;
import com.health.test.app.bean.NewsList;
import com.health.test.app.common.ImageFileCache;
import com.health.test.app.common.UIHelper;
import com.health.test.app.common.UpdateManager;

import greendroid.widget.MyQuickAction;
import greendroid.widget.QuickActionGrid;
import greendroid.widget.QuickActionWidget;
import greendroid.widget.QuickActionWidget.OnQuickActionClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The Handlers below are anonymous inner classes that hold the activity; the annotation silences
 * the lint check for that.
 */
@SuppressLint("HandlerLeak")
public class Main extends BaseActivity {
	private QuickActionWidget mGrid;// 快捷栏控件
	private TextView mainHeadRegister;
	private ImageButton mainHeadHealth;
	private LinearLayout testDaily;
	private LinearLayout indicator;
	private LinearLayout calendar;
	private LinearLayout information;
	private LinearLayout food;
	private LinearLayout setting;
	private ViewPager mainViewPager;// 顶部图片的viewpager
	private List<ImageView> mainImageViews;// 顶部的imageview集合
	/**
	 * The three indicator dots of the carousel, in page order; their count caps the pages that
	 * initNetTopNews keeps.
	 */
	private List<View> mainDots;
	/**
	 * Drawable ids parsed from the url fields of the static list; set only when no cached top list
	 * exists.
	 */
	private int[] mainImageResId;// 图片ID
	/**
	 * Page titles by page index, read by onPageSelected; refilled by initStaticTopNews or
	 * initNetTopNews.
	 */
	private String[] mainTitles;// 标题
	/**
	 * Index of the page the carousel shows or turns to next; ScrollTask writes it on the executor
	 * thread, and onPageSelected and the top-news handler write it on the main thread.
	 */
	private int mainCurrentItem = 0;
	private TextView main_tv_title;
	/**
	 * Created in onStart and shut down in onStop, so the auto-turn runs only between those two
	 * calls.
	 */
	private ScheduledExecutorService scheduledExecutorService;
	private MainPageChangeListener mainPageChangeListener = new MainPageChangeListener();
	private LinearLayout bottomMenuTip;
	/**
	 * Runs on the main thread, where the ViewPager may be changed; ScrollTask only updates
	 * mainCurrentItem and posts an empty message here.
	 */
	private Handler mainDotsTurnHandler = new Handler() {
		public void handleMessage(Message msg) {
			mainViewPager.setCurrentItem(mainCurrentItem);// 切换当前显示的图片
		};
	};

	/**
	 * Rows built by initStaticBottomNews or initNetBottomNews, then added to bottomNews.
	 */
	private List<LinearLayout> bottomImageViews; // 底部图片
	private LinearLayout bottomNews; // 底部消息列表
	// 热点文章
	private Long[] topNewsId; // topNews头条id
	/**
	 * Parallel to topNewsId by list index; each is a path relative to the server URL, and the id
	 * forms the cache key top_advice_ plus id.
	 */
	private String[] topNewsUrls; // 图片URL地址
	/**
	 * Both handlers are made while the activity is constructed on the main thread, so their
	 * messages are handled there.
	 */
	private Handler topNewsHandler = getTopNewsHandler();
	private Handler bottomNewsHandler=getBottomNewsHandler();
	private AppContext appContext; // 全局Context
	private DoubleClickExitHelper mDoubleClickExitHelper;// 双击退出函数
	private SharedPreferences sp;
	// 快捷栏
	public static final int QUICKACTION_LOGIN_OR_LOGOUT = 0;// 用户登录
	public static final int QUICKACTION_MAP_SEARCH = 1;// 地图查询
	public static final int QUICKACTION_REGISTER = 2;// 注册
	public static final int QUICKACTION_RETRIEVE_PASSWORD = 3;// 取回密码
	public static final int QUICKACTION_SETTING = 4;// 设置
	public static final int QUICKACTION_EXIT = 5;// 退出

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		appContext = (AppContext) getApplication();
		if (!appContext.isNetworkConnected())
			UIHelper.ToastMessage(this, R.string.network_not_connected);
		appContext.initLoginInfo();// 初始化登录信息

		mainHeadRegister = (TextView) findViewById(R.id.main_head_register);
		mainHeadRegister.setClickable(true);
		mainHeadRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showRegisterDialog(appContext);
			}
		});

		mainHeadHealth = (ImageButton) findViewById(R.id.main_head_health);
		mainHeadHealth.setClickable(true);
		mainHeadHealth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showBaiduMapSearchActivity(Main.this);
			}
		});

		// initNewView fills mainTitles and the pager before anything reads them;
		// initQuickActionGrid sets mGrid, which the bottom tip and the menu key later use.
		initNewView();
		initGridView();
		initBottomNews();
		initQuickActionGrid();
		mDoubleClickExitHelper = new DoubleClickExitHelper(this); // 双击退出实例化
		// The update check runs only when isCheckUp is set in the app context.
		if (appContext.isCheckUp())
			UpdateManager.getUpdateManager().checkAppUpdate(this, false);
	}

	/**
	 * 快捷栏
	 */
	private void initQuickActionGrid() {
		bottomMenuTip = (LinearLayout) findViewById(R.id.main_bottom_menu_tip);
		bottomMenuTip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			    // The first quick action, the login entry, goes to showSettingLoginOrLogout before
			    // the grid opens anchored to the tip view.
			    UIHelper.showSettingLoginOrLogout(Main.this, mGrid.getQuickAction(0));
				mGrid.show(bottomMenuTip, true);
			}
		});
		// The QUICKACTION_ constants are positions in this grid, so the order of the
		// addQuickAction calls below must match them: login 0, map 1, register 2, password 3,
		// setting 4, exit 5.
		mGrid = new QuickActionGrid(this);
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.user_info,
				R.string.main_menu_login));

		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.location,
				R.string.main_menu_healh));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.regesiter,
				R.string.login_dialog_reg_btn));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.getpass,
				R.string.main_menu_sweep));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.menu_setting,
				R.string.main_menu_setting));
		mGrid.addQuickAction(new MyQuickAction(this, R.drawable.exit_btn,
				R.string.main_menu_exit));
		mGrid.setOnQuickActionClickListener(mActionListener);
	}

	/**
	 * 设置顶部新闻信息
	 */
	private void initNewView() {
		// Must run first: it fills mainTitles and mainImageViews from the cache or the static
		// list, and the title and the adapter below read them at once.
		loadNewData(topNewsHandler, 1);
		// 图片的描述标题
		mainDots = new ArrayList<View>();
		mainDots.add(findViewById(R.id.f_dot0));
		mainDots.add(findViewById(R.id.f_dot1));
		mainDots.add(findViewById(R.id.f_dot2));

		main_tv_title = (TextView) findViewById(R.id.fv_title);
		main_tv_title.setText(mainTitles[0]);

		mainViewPager = (ViewPager) findViewById(R.id.fp);
		mainViewPager.setAdapter(new MainImageAdapter());// 设置填充ViewPager页面的适配器
		mainViewPager.setOnPageChangeListener(mainPageChangeListener);
	}

	private void loadNewData(Handler handler, final int action) {
		NewsList list = null;
		try {
			list = appContext.getTopNewsFromCacheList();
		} catch (AppException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.getNewslist() != null
				&& !list.getNewslist().isEmpty()) {
			this.initNetTopNews(list);
		} else {
			list = appContext.getStaticTopNewsList();
			this.initStaticTopNews(list);
		}
		// If the fetch gives null or a list from cache, nothing is posted and the current pages
		// stay; a fresh list has its pictures cached before it is posted; an AppException is
		// posted as msg.obj, which the top handler ignores because it is not a NewsList.
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					NewsList list = appContext.getTopNewsList(true);
					if (list != null && !list.isFromCache()) {
						cacheNetImages(list, "top_advice_");
						msg.obj = list;
					} else
						return;
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
				}
				msg.arg1 = action;
				// arg2 = 1 marks a top-news message; getTopNewsHandler accepts no other value.
				msg.arg2 = 1;
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Saves to the file cache each picture of the list that it lacks. The worker threads call it
	 * before they post a list, so initNetTopNews and initNetBottomNews, which run on the UI thread
	 * where no network call may be made, find the pictures in the cache.
	 */
	private void cacheNetImages(NewsList list, String prefix) {
		ImageFileCache ifc = new ImageFileCache();
		// A miss is downloaded from the server URL plus the news url; a failure for one item is
		// printed and the loop goes on with the next.
		for (News news : list.getNewslist()) {
			try {
				if (ifc.getImage(prefix + news.getId()) == null)
					ifc.saveBitmap(ApiClient.getNetBitmap(appContext.getServerUrl() + news.getUrl()),
							prefix + news.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Static entries carry a drawable resource id as decimal text in url, so parseInt turns it
	 * into the image; non-numeric text throws NumberFormatException.
	 */
	private void initStaticTopNews(NewsList list) {
		mainImageResId = new int[list.getNewslist().size()];
		mainTitles = new String[list.getNewslist().size()];
		for (int i = 0; i < list.getNewslist().size(); i++) {
			mainImageResId[i] = Integer.parseInt(list.getNewslist().get(i)
					.getUrl());
			mainTitles[i] = list.getNewslist().get(i).getName();
		}
		mainImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < mainImageResId.length; i++) {
			ImageView mainImageView = new ImageView(this);
			mainImageView.setImageResource(mainImageResId[i]);
			mainImageView.setScaleType(ScaleType.CENTER_CROP);
			// The News in the tag lets the shared click code open its detail.
			mainImageView.setTag(list.getNewslist().get(i));
			mainImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = (News) v.getTag();
					UIHelper.showAdDetail(Main.this, news);
				}
			});

			mainImageViews.add(mainImageView);
		}
	}

	/**
	 * Builds at most three pages from a list: the picture comes from the file cache under
	 * top_advice_ plus id, else it is downloaded and cached, else the item is skipped.
	 */
	private void initNetTopNews(NewsList list) {

		topNewsId = new Long[list.getNewslist().size()];
		mainTitles = new String[list.getNewslist().size()];
		topNewsUrls = new String[list.getNewslist().size()];
		for (int i = 0; i < list.getNewslist().size(); i++) {
			mainTitles[i] = list.getNewslist().get(i).getName();
			topNewsId[i] = list.getNewslist().get(i).getId();
			topNewsUrls[i] = list.getNewslist().get(i).getUrl();
		}
		mainImageViews = new ArrayList<ImageView>();
		// Only three dots exist (see initNewView), so no more than three pages are kept.
		for (int i = 0; i < topNewsUrls.length && mainImageViews.size() < 3; i++) {
			ImageView mainImageView = new ImageView(this);

			mainImageView.setTag(list.getNewslist().get(i));
			mainImageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = (News) v.getTag();
					UIHelper.showAdDetail(Main.this, news);
				}
			});

			try {
				Bitmap bitmap = new ImageFileCache().getImage("top_advice_"
						+ topNewsId[i]);
				if (bitmap != null) {
					mainImageView.setImageBitmap(bitmap);
				} else {
					// A cache miss joins the read-failure path, so both fall back to a download.
					throw new NullPointerException();
				}
			} catch (Exception e) {
				try {
					String imgUrl = appContext.getServerUrl()
							+ this.topNewsUrls[i];
					Bitmap bitmap = ApiClient.getNetBitmap(imgUrl);
					ImageFileCache ifc = new ImageFileCache();
					ifc.saveBitmap(bitmap, "top_advice_" + topNewsId[i]);
					mainImageView.setImageBitmap(bitmap);
				} catch (Exception e2) {
					e2.printStackTrace();
					// The item gets no page. Example: four items where the second fails give pages
					// from items 0, 2 and 3, titled at indices 0, 1 and 2.
					continue;
				}

			}
			mainImageView.setScaleType(ScaleType.CENTER_CROP);
			// The title of a page sits at the page's own index, past any dropped item.
			mainTitles[mainImageViews.size()] = list.getNewslist().get(i).getName();
			mainImageViews.add(mainImageView);
		}
	}

	/**
	 * 功能按钮
	 */
	private void initGridView() {
		// Each of the six tiles opens its own screen through UIHelper.
		testDaily = (LinearLayout) findViewById(R.id.week);
		indicator = (LinearLayout) findViewById(R.id.test);
		calendar = (LinearLayout) findViewById(R.id.day);
		information = (LinearLayout) findViewById(R.id.info);
		food = (LinearLayout) findViewById(R.id.food);
		setting = (LinearLayout) findViewById(R.id.setting);

		testDaily.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 每日测试
				UIHelper.showDailyBasicList(Main.this);
			}
		});

		indicator.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showHealthCarePub(Main.this, appContext);
			}
		});

		calendar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showCareRemindList(Main.this);
			}
		});

		information.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 孕产须知
				UIHelper.showGuideList(Main.this);
			}
		});

		food.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UIHelper.showRecipesList(Main.this);
			}
		});

		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 设置页面
				UIHelper.showSetting(Main.this);
			}
		});
	}
	/*
	 * 初始化底部消息
	 */
	private void initBottomNews(){
		bottomNews = (LinearLayout) findViewById(R.id.main_bottom_news);
		loadBottomNewData(bottomNewsHandler);
		// loadBottomNewData fills bottomImageViews from the cache or the static list before it
		// returns, so this loop has rows to add; the fresh list arrives later through
		// bottomNewsHandler.
		for (int i = 0; i < bottomImageViews.size(); i++) {
			bottomNews.addView(bottomImageViews.get(i));
		}
	}
	/**
	 * 获取底部消息列表，缓存或靜静態
	 */
	private void loadBottomNewData(Handler handler){
		NewsList list = null;
		try {
			list = appContext.getBottomNewsFromCacheList();
		} catch (AppException e1) {
			e1.printStackTrace();
		}
		if (list != null && list.getNewslist() != null
				&& !list.getNewslist().isEmpty()) {
			this.initNetBottomNews(list);
		} 
		else{
			list=appContext.getStaticBottomNewsList();
			this.initStaticBottomNews(list);
		}
		
		// 检测新数据
		new Thread() {
			public void run() {
				// Same scheme as the top-news thread: nothing is posted for a null or cached list,
				// a fresh list has its pictures cached under bottom_advice_ first, and arg2 = 8
				// marks the message for getBottomNewsHandler.
				Message msg = new Message();
				try {
					NewsList list = appContext.getBottomNewsList(true);
					if (list != null && !list.isFromCache()) {
						cacheNetImages(list, "bottom_advice_");
						msg.obj = list;
					} else
						return;
				} catch (AppException e) {
					e.printStackTrace();
					msg.obj = e;
				}
				msg.arg2 = 8;
				handler.sendMessage(msg);
			}
		}.start();
		
	}
	/**
	 * 初始化底部消息的静态消息td
	 */
	private void initStaticBottomNews(NewsList list){
		// Every row of the static list is kept, since its icons come from resources and cannot
		// fail to download.
		bottomImageViews = new ArrayList<LinearLayout>();
		for (int i = 0; i < list.getNewslist().size(); i++) {
			LayoutInflater inflater = LayoutInflater.from(appContext);
			View convertview = inflater.inflate(R.layout.main_bottom_news_item,
					null);
			LinearLayout linearLayout = (LinearLayout) convertview
					.findViewById(R.id.iv_main_bottom_item);
			ImageView imageView = (ImageView) convertview
					.findViewById(R.id.iv_main_bottom_icon);
			TextView textView = (TextView) convertview
					.findViewById(R.id.iv_main_bottom_title);
			ImageView line = (ImageView) convertview
					.findViewById(R.id.iv_main_bottom_line);
			imageView.setImageResource(Integer.parseInt(list.getNewslist()
					.get(i).getUrl()));
			
			textView.setText(list.getNewslist().get(i).getName());
			
			convertview.setTag(list.getNewslist().get(i));
			convertview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = (News) v.getTag();
					UIHelper.showAdDetail(Main.this, news);
				}
			});
			this.bottomImageViews.add(linearLayout);
			// The last row hides its divider line.
			if (i == list.getNewslist().size() - 1) {
				line.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 
	 * @param list 获取底部新闻
	 */
	private void initNetBottomNews(NewsList list) {
		// A row whose picture is neither cached nor downloadable is skipped, so there can be fewer
		// rows than list items.
		this.bottomImageViews = new ArrayList<LinearLayout>();
		ImageView line=null;
		for (int i = 0; i < list.getNewslist().size(); i++) {
			LayoutInflater inflater = LayoutInflater.from(appContext);
			View convertview = inflater.inflate(R.layout.main_bottom_news_item,
					null);
			convertview.setTag(list.getNewslist().get(i));
			convertview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					News news = (News) v.getTag();
					UIHelper.showAdDetail(Main.this, news);
				}
			});

			LinearLayout linearLayout = (LinearLayout) convertview
					.findViewById(R.id.iv_main_bottom_item);
			ImageView imageView = (ImageView) convertview
					.findViewById(R.id.iv_main_bottom_icon);
			TextView textView = (TextView) convertview
					.findViewById(R.id.iv_main_bottom_title);
			ImageView rowLine = (ImageView) convertview
					.findViewById(R.id.iv_main_bottom_line);
			textView.setText(list.getNewslist().get(i).getName());
			try {
				Bitmap bitmap = new ImageFileCache().getImage("bottom_advice_"
						+ list.getNewslist().get(i).getId());
				imageView.setImageBitmap(bitmap);
				// A null from the cache is turned into an exception so that it falls into the
				// download branch.
				if (bitmap == null) {
					throw new NullPointerException();
				}
			} catch (Exception e) {
				try {
					String imgUrl = appContext.getServerUrl()
							+ list.getNewslist().get(i).getUrl();
					
					Bitmap bitmap = ApiClient.getNetBitmap(imgUrl);
					ImageFileCache ifc = new ImageFileCache();
					ifc.saveBitmap(bitmap,
							"bottom_advice_" + list.getNewslist().get(i).getId());
					if (bitmap == null) {
						// A null download leaves this row out.
						continue;
					}
					imageView.setImageBitmap(bitmap);
				} catch (Exception e2) {
					e2.printStackTrace();
					continue;
				}
			}
			this.bottomImageViews.add(linearLayout);
			line = rowLine;
		}
		 // line holds the divider of the last row added in the loop; hiding it removes the
		 // separator under the final row.
		 if(line!=null) {
			 line.setVisibility(View.GONE); // 底部图片的底部分隔栏
		 }
		
	}

	/**
	 * Accepts only a non-empty NewsList tagged arg2 == 1; any other message, including a posted
	 * AppException, changes nothing, and exceptions while rebuilding are swallowed.
	 */
	private Handler getTopNewsHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg != null && msg.obj != null
						&& msg.obj instanceof NewsList && msg.arg2 == 1) {
					NewsList list = (NewsList) msg.obj;
					if (list != null) {
						try {
							if (list.getNewslist() != null
									&& list.getNewslist().size() > 0) {
								initNetTopNews(list);
								// A new adapter makes the pager drop the old pages and show the
								// rebuilt mainImageViews from the first one.
								mainViewPager.setAdapter(new MainImageAdapter());
								// The title, the lit dot and the turn counter follow the first page.
								mainCurrentItem = 0;
								mainPageChangeListener.onPageSelected(0);
							}
						} catch (Exception e) {
						}
					}
				}
			}
		};
	}
	/**
	 * 处理加载网络图像数据
	 */
	private Handler getBottomNewsHandler() {
		// For arg2 == 8 with a non-empty list, rebuilds the rows, then clears bottomNews and adds
		// the new rows; the second step runs even if the rebuild threw, using whatever
		// bottomImageViews holds then.
		return new Handler() {
			public void handleMessage(Message msg) {
				if (msg != null && msg.obj != null
						&& msg.obj instanceof NewsList && msg.arg2 == 8) {
					NewsList list = (NewsList) msg.obj;
					if (list != null) {
						try {
							if (list.getNewslist() == null
									|| list.getNewslist().size() <= 0) {
								return;
							}
							initNetBottomNews(list);
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Old rows go first, so the fresh list replaces the shown rows instead
							// of extending them.
							bottomNews.removeAllViews();
							for(int i=0;i<bottomImageViews.size();i++){
								bottomNews.addView(bottomImageViews.get(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
	}

	/**
	 * 适配器
	 */
	private class MainImageAdapter extends PagerAdapter {
		/**
		 * Pages are the prebuilt ImageViews in mainImageViews, read live by index; a replaced list
		 * needs a new adapter, as the top-news handler sets.
		 */
		@Override
		public int getCount() {
			return mainImageViews.size();
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(mainImageViews.get(arg1));
			// The view itself is the page key handed back to the pager.
			return mainImageViews.get(arg1);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity works because instantiateItem returns the view as its key.
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {

		}
	}

	private class MainPageChangeListener implements OnPageChangeListener {
		// 当滑动状态改变时调用
		// arg0 ：当前滑动状态。其中宿主状态为0；正在滑动为1；滑动完毕为2
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		// 当前页面被滑动时调用
		// arg0 ：当前页面，及你点击滑动的页面
		// arg1:当前页面偏移的百分比
		// arg2:当前页面偏移的像素位置
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		private int oldPosition = 0;

		/**
		 * 此方法是页面跳转完后得到被调用，position是你当前选中的页面的Position（位置编号）。
		 */
		@Override
		public void onPageSelected(int position) {
			// The previous dot is reset before the new one is lit; oldPosition keeps the index for
			// the next change.
			main_tv_title.setText(mainTitles[position]);
			mainDots.get(oldPosition).setBackgroundResource(
					R.drawable.dot_normal);
			mainDots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
			mainCurrentItem = position;// a swipe by hand moves the auto-turn on from here too

		}
	}

	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			synchronized (mainViewPager) {
				try {
					// Advances and wraps: with three pages, 2 becomes (2 + 1) % 3 = 0. An empty
					// page list makes the modulo throw ArithmeticException, which is caught and
					// printed.
					mainCurrentItem = (mainCurrentItem + 1)
							% mainImageViews.size();
					mainDotsTurnHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back goes to the double-press exit helper and returns its result; the menu key opens
			// the quick-action grid as the bottom tip does, and consumes the event.
			ret = mDoubleClickExitHelper.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
			UIHelper.showSettingLoginOrLogout(Main.this,
					mGrid.getQuickAction(0));
			mGrid.show(bottomMenuTip, true);
		} else
			ret = super.onKeyDown(keyCode, event);
		return ret;
	}

	@Override
	protected void onStart() {
		// A new executor each start, since one shut down in onStop takes no new tasks; the first
		// turn comes after 1 s, then one every 5 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	@Override
	protected void onStop() {
		// Stops further turns; a run already in progress may still finish.
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	private OnQuickActionClickListener mActionListener = new OnQuickActionClickListener() {
		public void onQuickActionClicked(QuickActionWidget widget, int position) {
			// Exit asks for confirmation first; the other cases hand off to UIHelper at once.
			switch (position) {
			case QUICKACTION_LOGIN_OR_LOGOUT:
				UIHelper.loginOrLogout(Main.this);
				break;
			case QUICKACTION_MAP_SEARCH:
				UIHelper.showBaiduMapSearchActivity(Main.this);
				break;
			case QUICKACTION_REGISTER:
				UIHelper.showRegisterDialog(Main.this);
				break;
			case QUICKACTION_RETRIEVE_PASSWORD:
				UIHelper.showRegetpass(Main.this);
				break;
			case QUICKACTION_SETTING:
				UIHelper.showSetting(Main.this);
				break;
			case QUICKACTION_EXIT:
				AlertDialog.Builder builder = new Builder(Main.this);
				builder.setTitle("确认");
				builder.setIcon(android.R.drawable.ic_dialog_info);
				builder.setMessage("确认要退出孕产妇营养检测系统吗？");
				builder.setPositiveButton(android.R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								AppManager.getAppManager().AppExit(appContext);
							}
						});
				// A null listener on Cancel just closes the dialog.
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.create().show();
				break;
			default:
				break;
			}
		}
	};
}
