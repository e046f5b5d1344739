/*
 * Lets a logged-in user review and submit profile fields: name, age, height, expected date, work
 * level, pre-pregnancy weight, blood pressure and circumference. onCreate builds the views, then
 * fills them from the login info held by AppContext. Submit reads the form back into that same
 * User object, checks the required fields, and saves it on a background thread whose result
 * returns to the UI through a Handler. The expected-date field opens a dialog with a DatePicker,
 * and the dateValue field carries the chosen date from the picker listener to the confirm button.
 */
package com.health.test.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.health.test.app.AppContext;
import com.health.test.app.AppException;
import com.health.test.app.R;
import com.health.test.app.bean.Result;
import com.health.test.app.bean.User;
import com.health.test.app.common.StringUtils;
import com.health.test.app.common.UIHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UserInfoEdite extends BaseActivity {

	private Handler mHandler;
	private ImageView mBack;
	private EditText user_name,user_age,user_height,user_preweight,user_preblood,user_precircumference;
	private EditText user_expected;
	private String dateValue;
	private Spinner user_work;
	private TextView submit;
	/**
	 * This is the same object as AppContext's login info. getValue writes form input into it
	 * directly, so edits reach it even when validation or submission fails.
	 */
	private User user;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_init);
		// Must run before setValue, which writes into the views this method looks up.
		initView();
		
		AppContext appContext = (AppContext)getApplication();
		user = appContext.getLoginInfo();		
		
		setValue(user);
	}
	
	private void initView(){
		mBack = (ImageView)findViewById(R.id.heal_care_back);
		mBack.setOnClickListener(UIHelper.finish(this));
		
		submit = (TextView)findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Reads the form into the shared user before validating. The first failing check
				// shows a toast and returns, so each tap shows at most one message.
				User user = getValue();
				if(StringUtils.isEmpty(user.getAccount())){
					 UIHelper.ToastMessage(arg0.getContext(), "用户名不能为空！");
					 return;
				}else if(StringUtils.isEmpty(user.getName())){
					 UIHelper.ToastMessage(arg0.getContext(), "姓名不能为空！");
					 return;
				}else if(user.getHeight() == 0){
					 UIHelper.ToastMessage(arg0.getContext(), "身高不能为空！");
					 return;
				}else if(StringUtils.isEmpty(""+user.getExpected())){
					 UIHelper.ToastMessage(arg0.getContext(), "预产期不能为空！");
					 return;
				}else if(StringUtils.isEmpty(user.getWork())){
					 UIHelper.ToastMessage(arg0.getContext(), "劳动强度不能为空！");
					 return;
				}else if(StringUtils.isEmpty(user.getPreweight())){
					 UIHelper.ToastMessage(arg0.getContext(), "孕前体重不能为空！");
					 return;
				}else if(StringUtils.isEmpty(user.getPreblood())){
					 UIHelper.ToastMessage(arg0.getContext(), "孕前血压不能为空！");
					 return;
				}else if(StringUtils.isEmpty(user.getPrecircumference())){
					 UIHelper.ToastMessage(arg0.getContext(), "孕前腹围不能为空！");
					 return;
				}
				
				saveInfo(user);
			}
		});
		
		user_name = (EditText)findViewById(R.id.user_name);
		user_age = (EditText)findViewById(R.id.user_age);
		user_height = (EditText)findViewById(R.id.user_height);
		user_expected = (EditText)findViewById(R.id.user_expected);
		user_expected.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				LayoutInflater inflater = LayoutInflater.from(getApplicationContext());  
		        View dateview =inflater.inflate(R.layout.time_select, null);
		        DatePicker datePicker =(DatePicker)dateview.findViewById(R.id.datePicker1);
		        Date date = new Date();
		        // Starts from the field's current text, so confirming without moving the picker
		        // writes the same text back.
		        dateValue = user_expected.getText().toString();
		        try {
					// If the text does not parse, date keeps the current time and the picker opens
					// on today.
					date = new SimpleDateFormat("yyyy-MM-dd").parse(dateValue);
				} catch (ParseException e) {
					 e.printStackTrace();
				}
		        //控制日期，初始化界面，并设置日期改变的监听事件  
		        datePicker.init(date.getYear() + 1900,date.getMonth(),date.getDate(), 
		                new DatePicker.OnDateChangedListener() {  
		                    public void onDateChanged(DatePicker view, int year,  
		                            int monthOfYear, int dayOfMonth) {  
		                        // The listener updates dateValue on every change. Subtracting 1900
		                        // reverses the +1900 used when the picker was set up, since Date
		                        // counts years from 1900. The month is zero-based in both Date and
		                        // DatePicker, so it passes through unchanged.
		                        Date date = new Date(year - 1900, monthOfYear, dayOfMonth);  
		                        dateValue = new SimpleDateFormat("yyyy-MM-dd").format(date);
		                    }  
		                });  
		        new  AlertDialog.Builder(UserInfoEdite.this).setTitle("请选择预产期")
		                .setIcon(android.R.drawable.ic_dialog_info)  
		                .setView(dateview)  
		                        .setPositiveButton("确定",  
		                                new DialogInterface.OnClickListener() {  
		                                    public void onClick(DialogInterface dialog, int which) {  
		                                    	// Only the confirm button copies dateValue into the
		                                    	// field; cancel leaves the text unchanged.
		                                    	user_expected.setText(dateValue);
		                                    }  
		                                })  
		                                .setNegativeButton("取消", null) 
		                                .show();  
			}
		});
		
		user_work = (Spinner)findViewById(R.id.user_work);
		user_preweight = (EditText)findViewById(R.id.user_preweight);
		user_preblood = (EditText)findViewById(R.id.user_preblood);
		user_precircumference = (EditText)findViewById(R.id.user_precircumference);
	}
	
	private void setValue(User user){
		user_name.setText(user.getName());
		user_age.setText(user.getAge()+"");
		user_height.setText(user.getHeight()+"");
		Date date = new Date();
		// A missing expected date shows today's date, which a later submit would then save.
		if(user.getExpected() != null){
			date=new Date(user.getExpected());
		}
		user_expected.setText(new SimpleDateFormat("yyyy-MM-dd").format(date));
		user_preweight.setText(user.getPreweight());
		user_preblood.setText(user.getPreblood());
		user_precircumference.setText(user.getPrecircumference());
		
		// Selects the option whose text matches the stored work value; a null or unmatched value
		// falls back to the first option.
		String[] options = this.getResources().getStringArray(R.array.heal_care_work_pub_options);
		int index = 0;
		for(int i=0;i<options.length;i++){
			if(user.getWork() != null && user.getWork().equals(options[i])){
				index = i;
				break;
			}
		}
		user_work.setSelection(index);
	}
	
	private User getValue(){
		User user = this.user;
		user.setName(user_name.getText().toString());
		// Age or height text that is empty or not a number reads as 0, the unset value; submit
		// turns an unset height away.
		user.setAge(StringUtils.toInt(user_age.getText()));
		try {
			user.setHeight(Double.parseDouble(user_height.getText().toString()));
		} catch (NumberFormatException e) {
			user.setHeight(0);
		}
		// On unparseable text the user keeps its previous expected value.
		try {
			user.setExpected(new SimpleDateFormat("yyyy-MM-dd").parse(user_expected.getText().toString()).getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}
		user.setPreweight(user_preweight.getText().toString());
		user.setPreblood(user_preblood.getText().toString());
		user.setPrecircumference(user_precircumference.getText().toString());
		// Stores the option text, which is what setValue matches against to find the index.
		user.setWork(user_work.getSelectedItem().toString());
		return user;
	}
	
	private void saveInfo(final User user){
		// Created on the UI thread from the submit click, so handleMessage runs there. It is
		// assigned before the worker starts, so the worker always sees it.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Code 1 closes the screen when a result is present, 0 toasts the error text, and
				// -1 lets the exception show its own toast.
				if (msg.what == 1) {
					Result res = (Result)msg.obj;
					if(res != null){
						UserInfoEdite.this.finish();
					}
				}else if(msg.what == 0){
					UIHelper.ToastMessage(UserInfoEdite.this, "初始化失败："+msg.obj);
				}
				else if(msg.what == -1){
					((AppException)msg.obj).makeToast(UserInfoEdite.this);
				}
			}
		}; 
		new Thread(){
			public void run() {
				Message msg = new Message();
				try {
					AppContext ac = (AppContext)getApplication();
					String status = ac.registerInitUser(user);
					Result res = new Result();
					// Only the exact string "false" counts as failure; any other status, null
					// included, is built as code 1.
					if("false".equals(status)){
						res.setErrorCode(2);
						res.setErrorMessage("初始化失败");
					}else{
						res.setErrorCode(1);
						res.setErrorMessage("初始化成功");
					}
					
					// The login info is saved only when the result reports OK, and only in that
					// case is code 1 sent.
					if (res!=null && res.OK()) { 
						//初始化成功保存用户信息
						ac.saveLoginInfo(user);
						msg.what = 1;
						msg.obj = res;
					} else{
						msg.what = 0;
						msg.obj = res.getErrorMessage();
					}
				} catch (AppException e) {
					e.printStackTrace();
					msg.what = -1;
					msg.obj = e;
				}
				// Sent on every path, because the catch block also fills msg.
				mHandler.sendMessage(msg);
			}
		}.start();		
	}

}
