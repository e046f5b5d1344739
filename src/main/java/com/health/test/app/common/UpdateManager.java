/*
 * Checks the server for a newer version and, if the user agrees, downloads the APK and hands it to
 * the package installer. checkAppUpdate fetches the version JSON on a worker thread and posts it
 * to a Handler, which compares versionCode with the installed one. A newer version leads to
 * showNoticeDialog, then showDownloadDialog, then installApk, each using state (mContext, apkUrl,
 * apkFile) set by the previous step. The Handlers bind to the calling thread's Looper, so
 * checkAppUpdate must be called from the UI thread.
 */
package com.health.test.app.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.api.ApiClient;

import java.io.File;

import org.json.JSONObject;

/**
 * 应用程序更新：向服务器询问最新版本，较新时提示下载并交给安装程序
 */
@SuppressLint("HandlerLeak")
public class UpdateManager {

	/**
	 * Lazily created single instance. Because the fields are instance state, a second check
	 * overwrites the first check's context and URL.
	 */
	private static UpdateManager updateManager;

	private Context mContext;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private TextView mProgressText;
	private String apkUrl;
	private File apkFile;

	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 检查App更新
	 * @param isShowMsg 是否显示“已是最新版本”等提示
	 */
	public void checkAppUpdate(Context context, final boolean isShowMsg) {
		// Kept for the dialogs and toasts shown after the reply, so it should be an Activity
		// context, which dialogs need in order to show.
		this.mContext = context;
		final AppContext appContext = (AppContext) context.getApplicationContext();
		final int curVersionCode = getCurrentVersionCode(context);
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					JSONObject update = (JSONObject) msg.obj;
					// A missing versionCode reads as 0 and never counts as newer. With installed 5
					// and server 6, the notice dialog opens.
					if (update.optInt("versionCode") > curVersionCode) {
						// The server sends a path relative to the configured server URL, for
						// example "/app.apk" appended to the base URL.
						apkUrl = appContext.getServerUrl() + update.optString("downloadUrl");
						showNoticeDialog(update.optString("versionName"), update.optString("updateLog"));
					} else if (isShowMsg) {
						UIHelper.ToastMessage(mContext, "您当前已经是最新版本");
					}
				} else if (isShowMsg) {
					((AppException) msg.obj).makeToast(mContext);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// A reply that is not valid JSON falls to the generic catch below and is
					// wrapped through AppException.json.
					msg.obj = new JSONObject(ApiClient.checkVersion(appContext));
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				} catch (Exception e) {
					msg.what = -1;
					msg.obj = AppException.json(e);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * Returns 0 when the package info cannot be read, so any server versionCode above 0 then
	 * counts as newer.
	 */
	private int getCurrentVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * 显示版本更新通知对话框
	 */
	private void showNoticeDialog(String versionName, String updateLog) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新 " + versionName);
		builder.setMessage(updateLog);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		// The null listener only dismisses the dialog, and nothing is downloaded.
		builder.setNegativeButton("以后再说", null);
		builder.create().show();
	}

	/**
	 * 显示下载对话框，下载完成后交给安装程序
	 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgressText = (TextView) v.findViewById(R.id.update_progress_text);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle("正在下载新版本").setView(v).create();
		downloadDialog.show();
		// Uses a fixed file name, so each download overwrites the APK from the previous one.
		apkFile = new File(mContext.getExternalCacheDir(), "HealthCare.apk");
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Progress messages carry the percent in arg1, for example arg1 40 shows "40%".
				// Every other what value ends the download and closes the dialog.
				if (msg.what == 2) { // 下载进度
					mProgress.setProgress(msg.arg1);
					mProgressText.setText(msg.arg1 + "%");
					return;
				}
				downloadDialog.dismiss();
				if (msg.what == 1) {
					installApk();
				} else {
					((AppException) msg.obj).makeToast(mContext);
				}
			}
		};
		// Resets the bar before the thread starts, so a reused layout never shows stale progress.
		mProgress.setProgress(0);
		mProgressText.setText("0%");
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					// Receives the handler so that progress can be posted while the file
					// downloads. The completion message is sent only after this returns.
					ApiClient.download(apkUrl, apkFile, handler);
					msg.what = 1;
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 安装apk
	 */
	private void installApk() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// The installer is started from a stored Context that may not be an Activity, so the
		// new-task flag is needed.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
