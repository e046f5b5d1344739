/*
 * Collects an account and an email and checks locally only that neither is empty. It then asks the
 * server through ApiClient.regetPass on a background thread. While the request runs, the view
 * switcher shows its loading view and the close button is hidden. A Handler created on the UI
 * thread receives the outcome as a Message, then either finishes with a toast or flips back to the
 * form and reports the failure.
 */
package com.health.test.app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.api.ApiClient;
import com.health.test.app.bean.Result;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;

/**
 * 取回密码对话框：账号与邮箱由服务器核对
 */
@SuppressLint("HandlerLeak")
public class RegetPasswordDialog extends BaseActivity {

	private ViewSwitcher mViewSwitcher;
	private ImageButton btn_close;
	private View loginLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reget_password_dialog);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		loginLoading = findViewById(R.id.login_loading);
		btn_close = (ImageButton) findViewById(R.id.login_close_button);
		btn_close.setOnClickListener(UIHelper.finish(this));
		final EditText account = (EditText) findViewById(R.id.pass_account);
		final EditText email = (EditText) findViewById(R.id.pass_email);

		Button btn_get = (Button) findViewById(R.id.login_btn_getPass);
		btn_get.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String a = account.getText().toString();
				String e = email.getText().toString();
				if (StringUtils.isEmpty(a)) {
					UIHelper.ToastMessage(v.getContext(), R.string.msg_login_acount_null);
				} else if (StringUtils.isEmpty(e)) {
					UIHelper.ToastMessage(v.getContext(), R.string.msg_login_email_null);
				} else {
					// Removes the close button while the request is pending, and shows the loading
					// view. Every failure path in the handler puts the button back.
					btn_close.setVisibility(View.GONE);
					((AnimationDrawable) loginLoading.getBackground()).start();
					mViewSwitcher.showNext();
					regetPass(a, e);
				}
			}
		});
	}

	private void regetPass(final String account, final String email) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The worker below sets what to 1 on success and to 0 on a refusal, with the
				// server's error text in obj. It sets what to -1 when an AppException is thrown,
				// and carries that exception in obj.
				if (msg.what == 1) {
					UIHelper.ToastMessage(RegetPasswordDialog.this, "密码已发送到您的邮箱");
					finish();
					return;
				}
				mViewSwitcher.showPrevious();
				btn_close.setVisibility(View.VISIBLE);
				if (msg.what == 0) {
					UIHelper.ToastMessage(RegetPasswordDialog.this, "取回密码失败:" + msg.obj);
				} else {
					((AppException) msg.obj).makeToast(RegetPasswordDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = ApiClient.regetPass((AppContext) getApplication(), account, email);
					msg.what = res.OK() ? 1 : 0;
					msg.obj = res.getErrorMessage();
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				// Sent through the handler so that the UI changes in handleMessage run on the
				// thread that created it, not on this worker.
				handler.sendMessage(msg);
			}
		}.start();
	}
}
