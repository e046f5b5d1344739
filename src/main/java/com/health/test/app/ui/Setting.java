/*
 * Shows the preference screen built from R.xml.preferences, and keeps itself in AppManager's
 * activity list from onCreate until onDestroy.
 */
package com.health.test.app.ui;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.health.test.app.AppManager;
import com.health.test.app.R;

/**
 * 设置：启动时检查更新、修改资料、修改密码
 */
public class Setting extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().removeActivity(this);
	}
}
