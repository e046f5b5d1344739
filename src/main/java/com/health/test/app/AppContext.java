/*
 * Acts as the app-wide Application object. It keeps the login state in a private preferences file
 * and reads the server address and startup options from the default preferences. Every server list
 * goes through one cache-aware load method. Each public getter wraps an ApiClient call in a
 * Loader, and load chooses between that call and a serialized copy in the app's files directory,
 * saving fresh results under the same key. Trust isLogin only after initLoginInfo has run: the
 * flag starts false and is set from stored data only by initLoginInfo, saveLoginInfo and Logout.
 */
package com.health.test.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.health.test.app.api.ApiClient;
import com.health.test.app.bean.CareList;
import com.health.test.app.bean.DailyBasicsList;
import com.health.test.app.bean.FoodList;
import com.health.test.app.bean.GuideList;
import com.health.test.app.bean.HealthPabulumList;
import com.health.test.app.bean.News;
import com.health.test.app.bean.NewsList;
import com.health.test.app.bean.RecipesList;
import com.health.test.app.bean.User;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 全局应用程序类：登录信息、设置、从服务器取数据并缓存
 */
public class AppContext extends Application {

	/** 服务器地址设置 */
	public static final String CONF_SERVER_URL = "server_url";
	public static final String DEFAULT_SERVER_URL = "http://203.0.113.10:9080/webapp";
	/** 启动时检查更新设置 */
	public static final String CONF_CHECKUP = "perf_checkup";

	/**
	 * Profile of the logged-in user, written by saveLoginInfo and emptied as a whole by Logout.
	 */
	private static final String LOGIN_PREFS = "login_info";
	/** 记住我的账号与密码，注销时保留 */
	private static final String REMEMBER_PREFS = "remember_me";

	/**
	 * In-memory copy of whether an account is stored; it is not reread from disk, so after a
	 * restart it stays false until initLoginInfo runs.
	 */
	private boolean login = false; // 登录状态

	/** 从服务器取数据的一次调用 */
	private interface Loader<T> {
		/**
		 * May throw anything; load turns a failure that is not an AppException into a parse-type
		 * AppException when no cache exists.
		 */
		T load() throws Exception;
	}

	private SharedPreferences getSettings() {
		return PreferenceManager.getDefaultSharedPreferences(this);
	}

	/**
	 * 服务器地址，如 http://host:port/webapp
	 */
	public String getServerUrl() {
		// ApiClient appends paths that start with a slash, such as /news, straight onto this
		// value.
		return getSettings().getString(CONF_SERVER_URL, DEFAULT_SERVER_URL);
	}

	/**
	 * 检测网络是否可用
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		// No active network gives null and counts as offline; a network that is still connecting
		// already counts as connected.
		return ni != null && ni.isConnectedOrConnecting();
	}

	/**
	 * 是否启动检查更新
	 */
	public boolean isCheckUp() {
		// Defaults to true when the setting was never written.
		return getSettings().getBoolean(CONF_CHECKUP, true);
	}

	/**
	 * 初始化用户登录信息
	 */
	public void initLoginInfo() {
		User loginUser = getLoginInfo();
		// Logged in means a non-empty stored account; an empty string counts as logged out.
		login = loginUser.getAccount() != null && loginUser.getAccount().length() > 0;
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * 获取登录信息，未登录时各项为空，不为 null
	 */
	public User getLoginInfo() {
		SharedPreferences sp = getSharedPreferences(LOGIN_PREFS, MODE_PRIVATE);
		User user = new User();
		// The account is stored under user.account but kept in the username field, which
		// getAccount returns.
		user.setUsername(sp.getString("user.account", null));
		user.setEmail(sp.getString("user.email", null));
		user.setName(sp.getString("user.name", null));
		// Missing age and height read as 0, matching the primitive fields of User.
		user.setAge(sp.getInt("user.age", 0));
		user.setHeight(sp.getFloat("user.height", 0));
		// The expected key is written only when non-null, so its absence on disk maps back to null
		// rather than 0.
		user.setExpected(sp.contains("user.expected") ? sp.getLong("user.expected", 0) : null);
		user.setWork(sp.getString("user.work", null));
		user.setPreweight(sp.getString("user.preweight", null));
		user.setPreblood(sp.getString("user.preblood", null));
		user.setPrecircumference(sp.getString("user.precircumference", null));
		return user;
	}

	/** 记住我时保存的账号 */
	public String getRememberAccount() {
		return getSharedPreferences(REMEMBER_PREFS, MODE_PRIVATE).getString("user.account", null);
	}

	/** 记住我时保存的登录密码 */
	public String getLoginPassword() {
		return getSharedPreferences(REMEMBER_PREFS, MODE_PRIVATE).getString("user.pwd", null);
	}

	/**
	 * 保存登录信息
	 */
	public void saveLoginInfo(User user) {
		SharedPreferences.Editor editor = getSharedPreferences(LOGIN_PREFS, MODE_PRIVATE).edit();
		editor.putString("user.account", user.getAccount());
		editor.putString("user.email", user.getEmail());
		editor.putString("user.name", user.getName());
		editor.putInt("user.age", user.getAge());
		editor.putFloat("user.height", (float) user.getHeight());
		// Unboxing a null expected would throw here, so the key is written only when it is set.
		if (user.getExpected() != null)
			editor.putLong("user.expected", user.getExpected());
		editor.putString("user.work", user.getWork());
		editor.putString("user.preweight", user.getPreweight());
		editor.putString("user.preblood", user.getPreblood());
		editor.putString("user.precircumference", user.getPrecircumference());
		// commit writes synchronously, so a getLoginInfo call made right after sees the new
		// values.
		editor.commit();
		// Same rule as initLoginInfo, so the flag matches what was just stored.
		login = user.getAccount() != null && user.getAccount().length() > 0;
	}

	/**
	 * 保存登录信息；记住我时另存账号与密码，注销后仍用于回填登录框
	 */
	public void saveLoginInfo(User user, String pwd, boolean rememberMe) {
		saveLoginInfo(user);
		// The password is written whether or not rememberMe is set, while the remembered account
		// becomes null when it is not; isRememberMe tells readers which case applies.
		getSharedPreferences(REMEMBER_PREFS, MODE_PRIVATE).edit().putString("user.pwd", pwd)
				.putString("user.account", rememberMe ? user.getAccount() : null)
				.putBoolean("user.isRememberMe", rememberMe).commit();
	}

	/** 是否记住密码 */
	public boolean isRememberMe() {
		return getSharedPreferences(REMEMBER_PREFS, MODE_PRIVATE).getBoolean("user.isRememberMe", false);
	}

	/**
	 * 用户注销：清除登录信息，记住我的账号与密码保留
	 */
	public void Logout() {
		// After this, getLoginInfo returns a User with empty fields, and isLogin is false without
		// calling initLoginInfo.
		getSharedPreferences(LOGIN_PREFS, MODE_PRIVATE).edit().clear().commit();
		login = false;
	}

	/**
	 * 提交用户资料，服务器失败时返回 "false"
	 */
	public String registerInitUser(User user) throws AppException {
		return ApiClient.registerInitUser(this, user);
	}

	/** 保存对象到缓存文件 */
	private boolean saveObject(Serializable ser, String file) {
		try {
			// Writes the whole object graph to a private file named by the key, replacing any
			// earlier copy; failures are only logged, and load ignores the false result.
			ObjectOutputStream oos = new ObjectOutputStream(openFileOutput(file, MODE_PRIVATE));
			try {
				oos.writeObject(ser);
			} finally {
				oos.close();
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/** 读取缓存对象，没有或读取失败时返回 null */
	private Serializable readObject(String file) {
		// Checking that the file exists first keeps a missing cache silent instead of logging the
		// FileNotFoundException that openFileInput would throw.
		if (!new File(getFilesDir(), file).exists())
			return null;
		try {
			ObjectInputStream ois = new ObjectInputStream(openFileInput(file));
			try {
				// A file written by incompatible classes fails here and is treated like a missing
				// cache.
				return (Serializable) ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 有网络且要求刷新（或无缓存）时从服务器取并缓存；否则、或取失败时读缓存
	 */
	@SuppressWarnings("unchecked")
	private <T extends Serializable> T load(String key, boolean isRefresh, Loader<T> loader)
			throws AppException {
		// The cache is read first even on refresh, so it can stand in if the server call fails.
		T cached = (T) readObject(key);
		// Cases traced: offline with a cache returns the cache; online with a cache and isRefresh
		// false also returns the cache without a request; online with no cache, or with isRefresh
		// true, calls the loader.
		if (isNetworkConnected() && (cached == null || isRefresh)) {
			try {
				T data = loader.load();
				saveObject(data, key);
				return data;
			} catch (Exception e) {
				// With a cache present, the failure is swallowed and the cached copy is returned
				// below. Without one, an AppException from ApiClient is rethrown unchanged, and
				// any other error, such as a JSONException, becomes a parse-type AppException.
				if (cached == null)
					throw e instanceof AppException ? (AppException) e : AppException.json(e);
			}
		}
		// Reached with no cache only when offline, so the error is a network one with no cause.
		if (cached == null)
			throw AppException.network(null);
		// Only these two list types carry a from-cache flag; other cached types are returned
		// unmarked.
		if (cached instanceof NewsList)
			((NewsList) cached).setFromCache(true);
		else if (cached instanceof FoodList)
			((FoodList) cached).setFromCache(true);
		return cached;
	}

	public NewsList getTopNewsList(boolean isRefresh) throws AppException {
		return load("topnews", isRefresh, new Loader<NewsList>() {
			public NewsList load() throws Exception {
				return ApiClient.getNewsList(AppContext.this, News.POSITION_TOP);
			}
		});
	}

	public NewsList getBottomNewsList(boolean isRefresh) throws AppException {
		return load("bottomnews", isRefresh, new Loader<NewsList>() {
			public NewsList load() throws Exception {
				return ApiClient.getNewsList(AppContext.this, News.POSITION_BOTTOM);
			}
		});
	}

	/** 缓存中的头条新闻，没有时为 null */
	public NewsList getTopNewsFromCacheList() throws AppException {
		// Reads the same file that getTopNewsList writes, without touching the network.
		return (NewsList) readObject("topnews");
	}

	/** 缓存中的底部新闻，没有时为 null */
	public NewsList getBottomNewsFromCacheList() throws AppException {
		return (NewsList) readObject("bottomnews");
	}

	/** 静态头条：url 为图片资源 id */
	public NewsList getStaticTopNewsList() {
		// The three arrays are matched by index, so each must be at least as long as names.
		return staticNews(new int[] { R.string.top_new_1, R.string.top_new_2, R.string.top_new_3 },
				new int[] { R.string.top_new_desc_1, R.string.top_new_desc_2, R.string.top_new_desc_3 },
				new int[] { R.drawable.a, R.drawable.b, R.drawable.c });
	}

	/** 静态底部新闻：url 为图片资源 id */
	public NewsList getStaticBottomNewsList() {
		return staticNews(new int[] { R.string.bottom_new_1, R.string.bottom_new_2, R.string.bottom_new_3,
				R.string.bottom_new_4, R.string.bottom_new_5 },
				new int[] { R.string.bottom_new_desc_1, R.string.bottom_new_desc_2, R.string.bottom_new_desc_3,
						R.string.bottom_new_desc_4, R.string.bottom_new_desc_5 },
				new int[] { R.drawable.menu_icon_1, R.drawable.menu_icon_2, R.drawable.menu_icon_3,
						R.drawable.menu_icon_4, R.drawable.menu_icon_5 });
	}

	private NewsList staticNews(int[] names, int[] descs, int[] images) {
		NewsList list = new NewsList();
		for (int i = 0; i < names.length; i++) {
			News news = new News();
			// The id is the list index, so ids start at 0 in both static lists.
			news.setId((long) i);
			news.setName(getString(names[i]));
			news.setBody(getString(descs[i]));
			// The drawable resource id is stored as a decimal string in url.
			news.setUrl(String.valueOf(images[i]));
			list.getNewslist().add(news);
		}
		return list;
	}

	/** 食物分类 */
	public FoodList getFoodList(boolean isRefresh) throws AppException {
		return load("foodcategory", isRefresh, new Loader<FoodList>() {
			public FoodList load() throws Exception {
				return ApiClient.getFoodList(AppContext.this);
			}
		});
	}

	/** 某分类下的食物 */
	public FoodList getFoodItemList(boolean isRefresh, final long categoryId) throws AppException {
		// Each category gets its own cache file; for example, categoryId 12 uses fooditem_12.
		return load("fooditem_" + categoryId, isRefresh, new Loader<FoodList>() {
			public FoodList load() throws Exception {
				return ApiClient.getFoodItemList(AppContext.this, categoryId);
			}
		});
	}

	/** 各孕期、劳动强度的营养标准 */
	public HealthPabulumList getFoodAppraiseList(boolean isRefresh) throws AppException {
		return load("foodappraise", isRefresh, new Loader<HealthPabulumList>() {
			public HealthPabulumList load() throws Exception {
				return ApiClient.getFoodAppraiseList(AppContext.this);
			}
		});
	}

	/**
	 * 偏高或偏少的营养素对应的建议食物，element 每项为 {营养素名, "+"或"-"}，按营养素名返回
	 */
	public Map<String, FoodList> getFoodSuggestAppraiseList(boolean isRefresh, List<String[]> element)
			throws AppException {
		Map<String, FoodList> map = new HashMap<String, FoodList>();
		// The cache key, the request and the map key all come from e[0], so two entries with the
		// same name share one cache file and one map entry.
		for (final String[] e : element) {
			// Elements load one after another, so an element with neither network data nor a cache
			// throws and discards the results already gathered.
			map.put(e[0], load("foodsuggest_" + e[0], isRefresh, new Loader<FoodList>() {
				public FoodList load() throws Exception {
					return ApiClient.getSuggestFoodList(AppContext.this, e[0]);
				}
			}));
		}
		return map;
	}

	/** 孕期周刊分页列表 */
	public DailyBasicsList getDailyBasicslist(final int pageIndex, final int type, boolean isRefresh)
			throws AppException {
		// Type and page both enter the key, so each page is refreshed and reused separately; for
		// example, type 2 page 3 caches as dailybasics_2_3.
		return load("dailybasics_" + type + "_" + pageIndex, isRefresh, new Loader<DailyBasicsList>() {
			public DailyBasicsList load() throws Exception {
				return DailyBasicsList.parse(ApiClient.getPage(AppContext.this, "dailybasics", type, pageIndex));
			}
		});
	}

	/** 孕产须知分页列表 */
	public GuideList getGuideList(final int pageIndex, final int catalog, boolean isRefresh) throws AppException {
		return load("guide_" + catalog + "_" + pageIndex, isRefresh, new Loader<GuideList>() {
			public GuideList load() throws Exception {
				return GuideList.parse(ApiClient.getPage(AppContext.this, "guide", catalog, pageIndex));
			}
		});
	}

	/** 营养食谱分页列表 */
	public RecipesList getRecipeslist(final int pageIndex, final int type, boolean isRefresh) throws AppException {
		return load("recipes_" + type + "_" + pageIndex, isRefresh, new Loader<RecipesList>() {
			public RecipesList load() throws Exception {
				return RecipesList.parse(ApiClient.getPage(AppContext.this, "recipes", type, pageIndex));
			}
		});
	}

	/** 关怀提醒分页列表 */
	public CareList getCareList(final int pageIndex, final int type, boolean isRefresh) throws AppException {
		return load("care_" + type + "_" + pageIndex, isRefresh, new Loader<CareList>() {
			public CareList load() throws Exception {
				return CareList.parse(ApiClient.getPage(AppContext.this, "care", type, pageIndex));
			}
		});
	}
}
