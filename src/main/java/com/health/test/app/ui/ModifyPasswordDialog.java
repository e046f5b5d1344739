/*
 * Lets the signed-in user change their password and signs them out once the server accepts the
 * change. The button's click handler checks the three fields locally, then switches the
 * ViewSwitcher to its loading view and calls changePassword. changePassword runs
 * ApiClient.modifyPass on a worker thread and passes the outcome back to a Handler as a Message
 * code: 1 for success, 0 for a server refusal, -1 for an AppException. On success the Handler
 * updates the remembered login, logs out, sends a broadcast and finishes. On failure it switches
 * back to the form and shows the close button again.
 */
package com.health.test.app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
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
 * 用于修改密码的对话框
 * 
 */
public class ModifyPasswordDialog extends BaseActivity  {

    private ImageButton btn_close;
    private Button btn_login;
    private InputMethodManager imm;
    private ViewSwitcher mViewSwitcher;
    private EditText oldPass;
    private EditText newPass;
    private EditText newPassAgin;
    private AnimationDrawable loadingAnimation;
    private View loginLoading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.change_password_dialog);
        // Kept as a field so the click handler can hide the soft keyboard before it checks the
        // fields.
        imm = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        mViewSwitcher = (ViewSwitcher) this
                .findViewById(R.id.logindialog_view_switcher);
        loginLoading = this.findViewById(R.id.login_loading);
        oldPass = (EditText) this.findViewById(R.id.old_pass);
        newPass = (EditText) this.findViewById(R.id.new_pass);
        newPassAgin = (EditText) this.findViewById(R.id.new_pass_agin);
        
        btn_close = (ImageButton) this.findViewById(R.id.login_close_button);
        btn_close.setOnClickListener(UIHelper.finish(this));
        btn_login = (Button) this.findViewById(R.id.login_btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The keyboard is hidden before any check, so it goes away whether the form passes
            	// or fails.
            	imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                // The checks below run in order and stop at the first failure, so each click shows
                // at most one toast and sends nothing until every check passes.
                String oldPassStr = oldPass.getText().toString();
                String newPassStr = newPass.getText().toString();
                String newPassAginStr = newPassAgin.getText().toString();
                
                //判断修改密码表单是否完整
                if (StringUtils.isEmpty(oldPassStr)) {
                	UIHelper.ToastMessage(v.getContext(), "旧密码不能为空");
                } else if (StringUtils.isEmpty(newPassStr)) {
                	UIHelper.ToastMessage(v.getContext(), "新密码不能为空");
				} else if (StringUtils.isEmpty(newPassAginStr)) {
					UIHelper.ToastMessage(v.getContext(), "新密码确认不能为空");
				} else if (!newPassAginStr.equals(newPassStr)){
					// equals compares the raw text with no trimming, so "abc" and "abc " count as
					// different passwords.
					UIHelper.ToastMessage(v.getContext(), "新密码两次输入的不一致");
				}else{
                	// The close button stays hidden while the request is pending; each failure
                	// branch in the Handler shows it again, and the back key still finishes
                	// through onKeyDown.
                	btn_close.setVisibility(View.GONE);
                    loadingAnimation = (AnimationDrawable) loginLoading
                            .getBackground();
                    loadingAnimation.start();
                    // showNext moves from the form to the loading view; every failure branch calls
                    // showPrevious to undo exactly this one step.
                    mViewSwitcher.showNext();
                    changePassword(oldPassStr, newPassStr);
                }
            }
        });
    }

    /**
     * 修改密码
     * 
     * @param oldPassStr
     * @param newPassStr
     */
    private void changePassword(final String oldPassStr, final String newPassStr) {
        // The Handler is created from onClick on the main thread, so handleMessage also runs there
        // and can update the views.
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
            	// The code in msg.what also tells what msg.obj holds: a Result for 1, the server's
            	// error message for 0, and the AppException for -1.
            	if (msg.what == 1) {
            		Result result = (Result) msg.obj;
            		if (result != null && result.OK()) {
            			UIHelper.ToastMessage(ModifyPasswordDialog.this, "修改密码完成。");
            			AppContext ac = (AppContext)getApplication();
            			// With remember-me on, the saved login keeps the info from getLoginInfo
            			// but takes the new password; logout then runs in either case.
            			if (ac.isRememberMe()) // 记住的密码换成新密码
            				ac.saveLoginInfo(ac.getLoginInfo(), newPassStr, true);
            			ac.Logout();	//退出登录
            			// The change is announced to any receiver registered for this action
            			// string.
            			sendBroadcast(new Intent("com.health.app.userinfo"));
            			ModifyPasswordDialog.this.finish();
            		}else{
            			mViewSwitcher.showPrevious();
                        btn_close.setVisibility(View.VISIBLE);
                        UIHelper.ToastMessage(ModifyPasswordDialog.this, "修改密码失败:"+msg.obj);
            		}
            	}else if(msg.what == 0) {
            		mViewSwitcher.showPrevious();
                    btn_close.setVisibility(View.VISIBLE);
                    // Here msg.obj is the text from getErrorMessage, so the toast shows the
                    // server's reason.
                    UIHelper.ToastMessage(ModifyPasswordDialog.this, "修改密码失败:"+msg.obj);
				} else if (msg.what == -1) {
                    mViewSwitcher.showPrevious();
                    btn_close.setVisibility(View.VISIBLE);
                    ((AppException) msg.obj).makeToast(ModifyPasswordDialog.this);
				}
            }
        };
        // The network call runs off the main thread; the worker only fills in the Message and
        // leaves every view change to the Handler.
        new Thread() {
            public void run() {
                Message msg = new Message();
                try {
                	AppContext contextApp = (AppContext)getApplicationContext();
                    Result res = ApiClient.modifyPass(contextApp,oldPassStr, newPassStr);
                    if (res.OK()) {
                        msg.what = 1;
                        msg.obj = res;
                    }else{
                        msg.what = 0;
                        msg.obj = res.getErrorMessage();
                    }
                } catch (AppException e) {
                    e.printStackTrace();
                    msg.what = -1;
                    msg.obj = e;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the activity even while a request is pending, and super.onKeyDown
        // still runs afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

}
