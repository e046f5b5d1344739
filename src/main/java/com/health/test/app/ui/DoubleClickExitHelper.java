/*
 * Implements press-back-twice-to-exit for an Activity that forwards its onKeyDown calls here. The
 * first back press shows a hint toast and arms a flag, which a delayed Runnable clears after 2000
 * ms. A second press while the flag is set cancels that Runnable and the toast and exits the app
 * through AppManager.
 */
package com.health.test.app.ui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.Toast;

import com.health.test.app.AppManager;
import com.health.test.app.R;

/**
 * 双击退出：第一次按返回键提示，两秒内再按一次退出
 */
public class DoubleClickExitHelper {

	private final Activity mActivity;
	private boolean isOnKeyBacking;
	private Handler mHandler;
	private Toast mBackToast;

	public DoubleClickExitHelper(Activity activity) {
		mActivity = activity;
		// Bound to the main Looper, so the reset Runnable runs on the UI thread whichever thread
		// builds the helper.
		mHandler = new Handler(Looper.getMainLooper());
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Returns false for other keys, so the Activity handles them normally.
			return false;
		}
		if (isOnKeyBacking) {
			// Cancelling the pending reset keeps it from running against a finished app.
			mHandler.removeCallbacks(onBackTimeRunnable);
			if (mBackToast != null) {
				mBackToast.cancel();
			}
			AppManager.getAppManager().AppExit(mActivity);
			return true;
		}
		isOnKeyBacking = true;
		mBackToast = Toast.makeText(mActivity, R.string.back_exit_tips, Toast.LENGTH_LONG);
		mBackToast.show();
		mHandler.postDelayed(onBackTimeRunnable, 2000);
		// Consumes the first press, so the Activity is not closed by the default back handling.
		return true;
	}

	/**
	 * Runs 2000 ms after the first press. A press after that counts as a new first press and shows
	 * the hint again.
	 */
	private Runnable onBackTimeRunnable = new Runnable() {
		@Override
		public void run() {
			isOnKeyBacking = false;
			if (mBackToast != null) {
				mBackToast.cancel();
			}
		}
	};
}
