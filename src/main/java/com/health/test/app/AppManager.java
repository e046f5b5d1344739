/*
 * Keeps a process-wide stack of open activities behind a lazily created single instance. Any
 * screen can register itself, unregister when it ends, or finish all registered screens at once.
 * The stack is static, so every caller shares it.
 */
package com.health.test.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理和应用程序退出
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * 从堆栈移除已结束的Activity
	 */
	public void removeActivity(Activity activity) {
		activityStack.remove(activity);
	}

	/**
	 * 结束所有Activity
	 */
	public void finishAllActivity() {
		// Iterating over a copy lets the stack change while activities finish; activities already
		// finishing are skipped.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activityStack.clear();
	}

	/**
	 * 退出应用程序：结束所有Activity（进程由宿主结束，不调用System.exit）
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
