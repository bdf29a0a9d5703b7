/*
 * An activity that shows either a login form or a registration form in the same window, swapping
 * layouts with setContentView and finding the views again each time. Both forms validate input
 * with DataUtil, hash the password to lowercase MD5 and send a JSON request through
 * DataHttpManager with the shared loginListener. On a success code the listener saves the username
 * and hash in the SP_CALM preferences, hands a WelrivanUser to WelrivanApp.responseLoginInfo and
 * closes the activity. Any other outcome shows a toast and leaves the form open. Saved credentials
 * prefill the login form, and the stored hash is sent again unless the user edits the password
 * field.
 */
package com.welrivan.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welrivan.sdk.http.DataHttpManager;
import com.welrivan.sdk.http.OnQueryDataListener;
import com.welrivan.sdk.http.response.ChannelLoginResponse;
import com.welrivan.sdk.sdk.WelrivanApp;
import com.welrivan.sdk.sdk.bean.WelrivanUser;
import com.welrivan.sdk.utils.Constants;
import com.welrivan.sdk.utils.DataUtil;
import com.welrivan.sdk.utils.MD5;
import com.welrivan.sdk.utils.ResourceUtil;
import com.welrivan.sdk.utils.SharedPreferenceUtil;
import com.welrivan.sdk.utils.Tools;
import com.welrivan.sdk.utils.UIUtil;

import org.json.JSONObject;

public class LoginView extends Activity implements View.OnClickListener{
	
	private Context ctx;
	/**
	 * Records which layout is current, VIEW_LOGIN or VIEW_REG; only the two init methods set it.
	 */
	private int showView = 0;
	private final int VIEW_LOGIN = 1;
	private final int VIEW_REG = 2;
	
	
	// login params
	private EditText 	login_ed_username , login_ed_password;
	private Button  	login_btn_close , login_btn_login
						, login_btn_toReg;
	/**
	 * False only while the password field still holds the text prefilled from the saved hash. In
	 * that state login sends savePwd as it is instead of hashing the field's text.
	 */
	private boolean passwordChange = true;
	
	
	//register params
	private EditText 	reg_ed_username , reg_ed_password
						, reg_ed_surepwd;
	private Button  	reg_btn_close , reg_btn_reg
						, reg_btn_toLogin;
	
	
	//all view id
	private int 	login_btn_close_id = 0 , login_btn_login_id = 0 , login_btn_toReg_id = 0
					, reg_btn_close_id = 0 , reg_btn_reg_id = 0 , reg_btn_toLogin_id = 0;
	
	/**
	 * The in-memory username and password hash. They are written to preferences only after a
	 * response with the success code.
	 */
	private String 	saveUser = "" , savePwd = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		ctx = this;
		initLoginView();
	}
	
	
	@Override
	protected void onResume() {
		// Forces landscape on every resume, before the superclass call.
		if(getRequestedOrientation()!=ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		super.onResume();
	}
	
	
	private void initLoginView(){
		// 获取保存的信息
		saveUser = SharedPreferenceUtil.getString(this, Constants.SP_CALM,
				"saveUser", "");
		savePwd = SharedPreferenceUtil.getString(this, Constants.SP_CALM,
				"savePwd", "");
		
		int id = ResourceUtil.getLayoutId(ctx, "sdk_layout_login_view");
		setContentView(id);
		
		login_btn_close_id = ResourceUtil.getId(ctx , "btn_login_close");
		login_btn_close = (Button)findViewById(login_btn_close_id);
		login_btn_login_id = ResourceUtil.getId(ctx , "btn_login_login");
		login_btn_login = (Button)findViewById(login_btn_login_id);
		login_btn_toReg_id = ResourceUtil.getId(ctx , "btn_login_reg");
		login_btn_toReg = (Button)findViewById(login_btn_toReg_id);
		login_ed_username = (EditText)findViewById(ResourceUtil.getId(ctx , "login_et_username"));
		login_ed_password = (EditText)findViewById(ResourceUtil.getId(ctx , "login_et_password"));
		if (!(saveUser == null || "".equals(saveUser)) ){
			login_ed_username.setText(saveUser);
		}
		if (!(savePwd == null || "".equals(savePwd)) ){
			passwordChange = false;
			// The field shows the first 6 characters of the stored hash. That text is never sent,
			// because passwordChange is now false and login uses savePwd.
			login_ed_password.setText( savePwd.substring(0, 6) );
		}
		// The watcher is attached after setText, so prefilling does not trip it. Any later edit
		// sets passwordChange, which forces a fresh hash.
		login_ed_password.addTextChangedListener(passwordWatcher);
		
		login_btn_close.setOnClickListener(this);
		login_btn_login.setOnClickListener(this);
		login_btn_toReg.setOnClickListener(this);
		showView = VIEW_LOGIN;
	}
	
	
	/**
	 * Replaces the content with the registration layout. Its close and back buttons both lead to
	 * initLoginView rather than finishing the activity.
	 */
	private void initRegView(){
		setContentView(ResourceUtil.getLayoutId(ctx, "sdk_layout_reg_view"));
		reg_btn_close_id = ResourceUtil.getId(ctx , "btn_reg_close");
		reg_btn_close = (Button)findViewById(reg_btn_close_id);
		reg_btn_reg_id = ResourceUtil.getId(ctx , "btn_reg_reg");
		reg_btn_reg = (Button)findViewById(reg_btn_reg_id);
		reg_btn_toLogin_id = ResourceUtil.getId(ctx , "btn_reg_ret");
		reg_btn_toLogin = (Button)findViewById(reg_btn_toLogin_id);
		reg_ed_username = (EditText)findViewById(ResourceUtil.getId(ctx , "reg_et_username"));
		reg_ed_password = (EditText)findViewById(ResourceUtil.getId(ctx , "reg_et_password"));
		reg_ed_surepwd = (EditText)findViewById(ResourceUtil.getId(ctx , "et_sure_password"));
		
		reg_btn_toLogin.setOnClickListener(this);
		reg_btn_reg.setOnClickListener(this);
		reg_btn_close.setOnClickListener(this);
		showView = VIEW_REG;
	}
	
	
	private TextWatcher passwordWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			passwordChange = true;
		}
	};


	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if( vId == login_btn_close_id){
			finish();
		}else if( vId == login_btn_login_id){
			String username = login_ed_username.getText().toString();
			String userpwd = login_ed_password.getText().toString();
			
			// Login checks only the username; the password's length and characters are not checked
			// here.
			if(!DataUtil.checkSdkUsername(username)){
				Toast.makeText(this, ResourceUtil.getStringId(this, "error_user_out_rule"), Toast.LENGTH_LONG).show();
			}else{
				saveUser = username;
				// With a saved hash and an untouched field, savePwd is sent unchanged. Typing
				// "secret1" sends the lowercase MD5 of "secret1" and makes it the new savePwd.
				if(passwordChange){
					userpwd = MD5.toMD5(userpwd).toLowerCase();
					savePwd = userpwd;
				}
				accountLogin(username, savePwd);
			}
		}else if( vId == login_btn_toReg_id){
			initRegView();
		}else if( vId == reg_btn_close_id){
			initLoginView();
		}else if( vId == reg_btn_reg_id){
			String username = reg_ed_username.getText().toString();
			String userpwd = reg_ed_password.getText().toString();
			String usersure = reg_ed_surepwd.getText().toString();
			// The mismatch is checked first, so two differing passwords report
			// error_nofit_password even when the username is also invalid.
			if( userpwd == null || usersure == null || !userpwd.equals(usersure)){
				Toast.makeText(this, ResourceUtil.getStringId(this, "error_nofit_password"), Toast.LENGTH_LONG).show();
				return;
			}
			if(!DataUtil.checkSdkUsername(username)){
				Toast.makeText(this, ResourceUtil.getStringId(this, "error_user_out_rule"), Toast.LENGTH_LONG).show();
			}else{
				if(!DataUtil.checkSdkPassword(userpwd)){
					Toast.makeText(this, ResourceUtil.getStringId(this, "error_password_out_rule"), Toast.LENGTH_LONG).show();
				}else{
					saveUser = username;
					userpwd = MD5.toMD5(userpwd).toLowerCase();
					savePwd = userpwd;
					// The register request shares loginListener, so a successful registration also
					// saves the credentials, reports through responseLoginInfo and closes the
					// activity.
					accountRegister(username, userpwd);
				}
			}
		}else if( vId == reg_btn_toLogin_id){
			initLoginView();
		}
	}
	
	
	
	/**
	 * 注册请求
	 * @param userName
	 * @param userPwd
	 */
	private void accountRegister(String userName , String userPwd){
		// Besides the credentials and app id, registration sends the OS name, Build.MODEL and the
		// device ID. Without phone-state permission the ID is null, and org.json's put with a null
		// value leaves the deviceSign key out.
		try{
			JSONObject obj = new JSONObject();
			obj.put("username", userName);
			obj.put("userpwd", userPwd);
			obj.put("appid", WelrivanApp.AppId);
			obj.put("osname", "android");
			obj.put("devicename", Build.MODEL);
			obj.put("deviceSign", Tools.getDeviceSign(this));
			DataHttpManager.getInstance().accountRegister(obj.toString(), loginListener);
		}catch(Exception e){
			e.printStackTrace();
			// Any exception while building or sending the request ends in an error_data toast.
			Toast.makeText(this, ResourceUtil.getStringId(this, "error_data"), Toast.LENGTH_LONG).show();
		}
		
	}

	
	
	/**
	 * 登陆请求
	 * @param userName
	 * @param userPwd
	 */
	private void accountLogin(String userName , String userPwd){
		try{
			JSONObject obj = new JSONObject();
			obj.put("username", userName);
			obj.put("userpwd", userPwd);
			obj.put("appid", WelrivanApp.AppId);
			DataHttpManager.getInstance().accountLogin(obj.toString(), loginListener);
		}catch(Exception e){
			e.printStackTrace();
			Toast.makeText(this, ResourceUtil.getStringId(this, "error_data"), Toast.LENGTH_LONG).show();
		}
	}
	
	
	
	/**
	 * Shared by both forms. onQueryStart shows a progress dialog, and onQueryFinished dismisses it
	 * before anything else.
	 */
	private OnQueryDataListener<ChannelLoginResponse> loginListener = 
			new OnQueryDataListener<ChannelLoginResponse>() {
		
		@Override
		public void onQueryStart() {
			UIUtil.showProgressDialog(LoginView.this);
		}
		
		@Override
		public void onQueryFinished(ChannelLoginResponse domain) {
			UIUtil.dismissProgressDialog();
			// A null result is treated as a network failure.
			if (domain == null) {
				Toast.makeText(LoginView.this, ResourceUtil.getStringId(LoginView.this, "error_net"), Toast.LENGTH_LONG).show();
				return;
			}
			if (domain.isResponseOK()) {
				int userCode = domain.getNetCode();
				String userId = domain.getUserid();
				String userName = domain.getUserName();
				String netInfo = domain.getNetInfo();
				// Only errorCode 1, ERROR_CODE_SUCCESS, completes the flow. A code such as 201
				// shows the server's errorInfo text as a toast and keeps the form.
				if(userCode == Constants.ERROR_CODE_SUCCESS){
					SharedPreferenceUtil.putString(LoginView.this, Constants.SP_CALM,
							"saveUser", saveUser);	
					SharedPreferenceUtil.putString(LoginView.this, Constants.SP_CALM,
							"savePwd", savePwd); 
					WelrivanUser user = new WelrivanUser();
					user.setResponseCode(Constants.ERROR_CODE_SUCCESS);
					user.setUserId(userId);
					user.setUserName(userName);
					WelrivanApp.getInstance().responseLoginInfo(user);
					finish();
				}else{
					Toast.makeText(LoginView.this, netInfo, Toast.LENGTH_LONG).show();
				}
			}else{
				// When the base response check fails, the raw mMessage text is shown.
				Toast.makeText(LoginView.this, domain.mMessage, Toast.LENGTH_LONG).show();
			}
		}
	};
}
