/*
 * Login screen that prefills saved credentials, checks that neither field is blank and logs in on
 * a worker thread through ApiClient.login. The click handler swaps the ViewSwitcher to its loading
 * view and hides the close button before calling login. The result Handler either finishes the
 * screen on success or swaps back and shows an error toast.
 */
package com.health.test.app.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ViewSwitcher;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.api.ApiClient;
import com.health.test.app.bean.User;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;

/**
 * 用户登录对话框：账号、密码、记住我，由服务器核对
 */
@SuppressLint("HandlerLeak")
public class LoginDialog extends BaseActivity {

	private ViewSwitcher mViewSwitcher;
	private ImageButton btn_close;
	private EditText mAccount;
	private EditText mPwd;
	private CheckBox chb_rememberMe;
	private View loginLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_dialog);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		loginLoading = findViewById(R.id.login_loading);
		mAccount = (EditText) findViewById(R.id.login_account);
		mPwd = (EditText) findViewById(R.id.login_password);
		chb_rememberMe = (CheckBox) findViewById(R.id.login_checkbox_rememberMe);
		btn_close = (ImageButton) findViewById(R.id.login_close_button);
		btn_close.setOnClickListener(UIHelper.finish(this));

		// 记住我时回填上次的账号密码
		AppContext ac = (AppContext) getApplication();
		// Fills in the saved account and password only when remember-me was set on an earlier
		// login.
		if (ac.isRememberMe()) {
			mAccount.setText(ac.getRememberAccount());
			mPwd.setText(ac.getLoginPassword());
			chb_rememberMe.setChecked(true);
		}

		Button btn_login = (Button) findViewById(R.id.login_btn_login);
		btn_login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String account = mAccount.getText().toString();
				String pwd = mPwd.getText().toString();
				if (StringUtils.isEmpty(account)) {
					// The blank check uses StringUtils.isEmpty, so input made only of spaces or
					// line breaks is rejected as well.
					UIHelper.ToastMessage(v.getContext(), R.string.msg_login_acount_null);
					return;
				}
				if (StringUtils.isEmpty(pwd)) {
					UIHelper.ToastMessage(v.getContext(), R.string.msg_login_pwd_null);
					return;
				}
				// The close button is hidden while the request runs, so the screen cannot be
				// dismissed before the Handler swaps back and shows it again.
				btn_close.setVisibility(View.GONE);
				((AnimationDrawable) loginLoading.getBackground()).start();
				mViewSwitcher.showNext();
				login(account, pwd, chb_rememberMe.isChecked());
			}
		});
	}

	// 登录：msg.what 1 成功，0 账号或密码错误，-1 异常
	private void login(final String account, final String pwd, final boolean isRememberMe) {
		// Created on the UI thread, because login is only called from the click listener.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					UIHelper.ToastMessage(LoginDialog.this, R.string.msg_login_success);
					finish();
					return;
				}
				// Every outcome except success returns to the form view and shows the close button
				// again.
				mViewSwitcher.showPrevious();
				btn_close.setVisibility(View.VISIBLE);
				if (msg.what == 0) {
					UIHelper.ToastMessage(LoginDialog.this, R.string.msg_login_fail);
				} else {
					((AppException) msg.obj).makeToast(LoginDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext) getApplication();
					User user = ApiClient.login(ac, account, pwd);
					if (user != null) {
						// The password is stored only when remember-me is checked. Otherwise null
						// is passed, along with the false flag.
						ac.saveLoginInfo(user, isRememberMe ? pwd : null, isRememberMe);
						msg.what = 1;
					} else {
						msg.what = 0;
					}
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				} catch (Exception e) {
					msg.what = -1;
					// Any other exception, such as a parse error, is wrapped as an AppException,
					// so the Handler can always cast obj when what is -1.
					msg.obj = AppException.json(e);
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
