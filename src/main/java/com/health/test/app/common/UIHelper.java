/*
 * Static helpers that open the app's screens by Intent, show toasts and send the notice broadcast.
 * Each detail method maps a bean onto the four extras read by the shared Detail activity, with a
 * kind constant that picks its layout. Every launch goes through start, which adds the new-task
 * flag when the caller is not an Activity. The login helpers read the login state from the
 * AppContext application object, so they require the application class to be AppContext.
 */
package com.health.test.app.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.health.test.app.AppContext;
import com.health.test.app.R;
import com.health.test.app.bean.Care;
import com.health.test.app.bean.DailyBasics;
import com.health.test.app.bean.Guide;
import com.health.test.app.bean.News;
import com.health.test.app.bean.Notice;
import com.health.test.app.bean.Recipes;
import com.health.test.app.ui.CareRemindTag;
import com.health.test.app.ui.DailyBasicsTag;
import com.health.test.app.ui.Detail;
import com.health.test.app.ui.GuideTag;
import com.health.test.app.ui.HealthCarePub;
import com.health.test.app.ui.LoginDialog;
import com.health.test.app.ui.Main;
import com.health.test.app.ui.PoiSearchActivity;
import com.health.test.app.ui.RecipesTag;
import com.health.test.app.ui.RegetPasswordDialog;
import com.health.test.app.ui.RegisterDialog;
import com.health.test.app.ui.Setting;

import greendroid.widget.QuickAction;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

	/** 通知广播 */
	public final static String ACTION_NOTICE = "com.health.app.action.APPWIDGET_UPDATE";

	/**
	 * Convenience overload that builds an explicit Intent for the screen class and passes it to
	 * the Intent-based start.
	 */
	private static void start(Context context, Class<?> screen) {
		start(context, new Intent(context, screen));
	}

	/** 启动界面；从 Application 启动时需要新任务 */
	private static void start(Context context, Intent intent) {
		// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a non-Activity
		// Context, such as the Application. Without the flag, that call throws.
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** 详情：标题、分类、正文 */
	private static void showDetail(Context context, int kind, String title, String category, String body) {
		// Detail uses KIND as the row index into its VIEWS table, so only the KIND_* constants are
		// valid values. It then fills the title, category and body views from the other three
		// extras.
		Intent intent = new Intent(context, Detail.class);
		intent.putExtra(Detail.KIND, kind);
		intent.putExtra(Detail.TITLE, title);
		intent.putExtra(Detail.CATEGORY, category);
		intent.putExtra(Detail.BODY, body);
		start(context, intent);
	}

	/**
	 * 弹出Toast消息
	 */
	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int overload takes a string resource id, not literal text.
	 */
	public static void ToastMessage(Context cont, int msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 结束当前Activity的点击监听
	 */
	public static View.OnClickListener finish(final Activity activity) {
		// Lets a back or close button finish the given Activity with a single line of setup.
		return new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		};
	}

	/**
	 * 发送通知广播
	 */
	public static void sendBroadCast(Context context, Notice notice) {
		// Receivers registered for ACTION_NOTICE read the Notice under the "notice" key.
		Intent intent = new Intent(ACTION_NOTICE);
		intent.putExtra("notice", notice);
		context.sendBroadcast(intent);
	}

	/**
	 * 返回首页
	 */
	public static void showHome(Activity activity) {
		Intent intent = new Intent(activity, Main.class);
		// CLEAR_TOP with SINGLE_TOP reuses an existing Main instance and removes every activity
		// above it, instead of stacking a second Main.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		activity.startActivity(intent);
		// Finishing after the start removes the calling screen even when it was not above Main in
		// the stack.
		activity.finish();
	}

	public static void showAdDetail(Context context, News news) {
		// Passes a null category because the ad row in Detail.VIEWS has no category view.
		showDetail(context, Detail.KIND_AD, news.getName(), null, news.getBody());
	}

	public static void showDailyBasicDetail(Context context, DailyBasics dailyBasics) {
		// The same mapping applies to all four diet beans: dietName is the title, dietClass is the
		// category, and shortContent is the body.
		showDetail(context, Detail.KIND_DAILY_BASICS, dailyBasics.getDietName(), dailyBasics.getDietClass(), dailyBasics.getShortContent());
	}

	public static void showGuideDetail(Context context, Guide guide) {
		showDetail(context, Detail.KIND_GUIDE, guide.getDietName(), guide.getDietClass(), guide.getShortContent());
	}

	public static void showRecipesDetail(Context context, Recipes recipes) {
		showDetail(context, Detail.KIND_RECIPES, recipes.getDietName(), recipes.getDietClass(), recipes.getShortContent());
	}

	public static void showCareDetail(Context context, Care care) {
		showDetail(context, Detail.KIND_CARE, care.getDietName(), care.getDietClass(), care.getShortContent());
	}

	/** 孕期周刊 */
	public static void showDailyBasicList(Context context) {
		start(context, DailyBasicsTag.class);
	}

	/** 孕产须知 */
	public static void showGuideList(Context context) {
		start(context, GuideTag.class);
	}

	/** 营养食谱 */
	public static void showRecipesList(Context context) {
		start(context, RecipesTag.class);
	}

	/** 关怀提醒 */
	public static void showCareRemindList(Context context) {
		start(context, CareRemindTag.class);
	}

	/** 营养检测 */
	public static void showHealthCarePub(Context context, AppContext appContext) {
		start(context, HealthCarePub.class);
	}

	/** 地图查询 */
	public static void showBaiduMapSearchActivity(Context context) {
		start(context, PoiSearchActivity.class);
	}

	public static void showRegisterDialog(Context context) {
		start(context, RegisterDialog.class);
	}

	public static void showRegetpass(Context context) {
		start(context, RegetPasswordDialog.class);
	}

	public static void showLoginDialog(Context context) {
		start(context, LoginDialog.class);
	}

	public static void showSetting(Context context) {
		start(context, Setting.class);
	}

	/**
	 * 已登录则注销，未登录则打开登录框
	 */
	public static void loginOrLogout(Activity activity) {
		// The login state lives in AppContext. Logout happens at once, while login only opens the
		// dialog, which then authenticates on its own.
		AppContext ac = (AppContext) activity.getApplication();
		if (ac.isLogin()) {
			ac.Logout();
			ToastMessage(activity, "已退出登录");
		} else {
			showLoginDialog(activity);
		}
	}

	/**
	 * 菜单的登录项按登录状态显示“登录”或“注销”
	 */
	public static void showSettingLoginOrLogout(Activity activity, QuickAction qa) {
		AppContext ac = (AppContext) activity.getApplication();
		boolean login = ac.isLogin();
		// Writes the QuickAction fields directly, so the item shows the login state at the moment
		// of the call. A later login or logout needs another call to update it.
		qa.mDrawable = activity.getResources().getDrawable(login ? R.drawable.ic_menu_logout : R.drawable.ic_menu_login, null);
		qa.mTitle = activity.getString(login ? R.string.main_menu_logout : R.string.main_menu_login);
	}
}
