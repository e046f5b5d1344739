/*
 * Registers an account in two stages. First validate() checks the four fields in form order on the
 * UI thread. Then register() posts the account, email and password to ApiClient.register on a
 * worker thread while the dialog shows its loading view. The outcome comes back as a Message to a
 * Handler made on the UI thread, which closes the dialog on success or returns to the form and
 * toasts the reason.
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
 * 用户注册对话框：账号、邮箱、两次密码，由服务器保存
 */
@SuppressLint("HandlerLeak")
public class RegisterDialog extends BaseActivity {

	private ViewSwitcher mViewSwitcher;
	private ImageButton btn_close;
	private View loginLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_dialog);
		mViewSwitcher = (ViewSwitcher) findViewById(R.id.logindialog_view_switcher);
		loginLoading = findViewById(R.id.login_loading);
		btn_close = (ImageButton) findViewById(R.id.login_close_button);
		btn_close.setOnClickListener(UIHelper.finish(this));
		final EditText account = (EditText) findViewById(R.id.login_account);
		final EditText email = (EditText) findViewById(R.id.login_email);
		final EditText pwd = (EditText) findViewById(R.id.login_password);
		final EditText pwdAgain = (EditText) findViewById(R.id.login_password_again);

		Button btn_reg = (Button) findViewById(R.id.login_btn_login);
		btn_reg.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// validate returns a string resource id, and real resource ids are never 0. So 0
				// alone means the form is fine, and any other value is passed straight to the
				// toast.
				int error = validate(account.getText().toString(), email.getText().toString(),
						pwd.getText().toString(), pwdAgain.getText().toString());
				if (error != 0) {
					UIHelper.ToastMessage(v.getContext(), error);
					return;
				}
				btn_close.setVisibility(View.GONE);
				((AnimationDrawable) loginLoading.getBackground()).start();
				mViewSwitcher.showNext();
				register(account.getText().toString(), email.getText().toString(), pwd.getText().toString());
			}
		});
	}

	/** 校验表单，返回第一项错误的提示，无错时返回 0 */
	static int validate(String account, String email, String pwd, String pwdAgain) {
		if (StringUtils.isEmpty(account))
			return R.string.msg_login_acount_null;
		if (StringUtils.isEmpty(email))
			return R.string.msg_login_email_null;
		if (!email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+"))
			return R.string.msg_login_email_error;
		if (StringUtils.isEmpty(pwd))
			return R.string.msg_login_pwd_null;
		if (StringUtils.isEmpty(pwdAgain))
			return R.string.msg_login_pwd_again_null;
		// Compared only after both passwords are known to be non-empty, so the mismatch message
		// never replaces a missing-field message.
		if (!pwd.equals(pwdAgain))
			return R.string.msg_login_pwd_again_error;
		return 0;
	}

	private void register(final String account, final String email, final String pwd) {
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// Follows the worker's convention below: 1 is success, 0 is a server refusal with
				// its message in obj, and -1 is an AppException held in obj.
				if (msg.what == 1) {
					UIHelper.ToastMessage(RegisterDialog.this, R.string.msg_register_success);
					finish();
					return;
				}
				mViewSwitcher.showPrevious();
				btn_close.setVisibility(View.VISIBLE);
				if (msg.what == 0) {
					UIHelper.ToastMessage(RegisterDialog.this,
							getString(R.string.msg_register_fail) + msg.obj);
				} else {
					((AppException) msg.obj).makeToast(RegisterDialog.this);
				}
			}
		};
		new Thread() {
			public void run() {
				Message msg = new Message();
				try {
					Result res = ApiClient.register((AppContext) getApplication(), account, email, pwd);
					msg.what = res.OK() ? 1 : 0;
					msg.obj = res.getErrorMessage();
				} catch (AppException e) {
					msg.what = -1;
					msg.obj = e;
				}
				handler.sendMessage(msg);
			}
		}.start();
	}
}
