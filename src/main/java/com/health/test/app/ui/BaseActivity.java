/*
 * Base Activity that registers itself with AppManager in onCreate and unregisters in onDestroy, so
 * that registry tracks the screens that are alive.
 */
package com.health.test.app.ui;

import android.app.Activity;
import android.os.Bundle;

import com.health.test.app.AppManager;

/**
 * 应用程序Activity的基类：在 AppManager 中登记与注销
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Subclasses must call super.onCreate, otherwise they are never registered.
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
