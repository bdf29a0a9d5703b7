/*
 * A lazily created single instance that the host app calls. initSDK stores AppId and AppKey in
 * static fields and starts a ServiceManager whose notification icon is looked up by name. sdkLogin
 * refuses to proceed until those fields are set, and otherwise keeps the listener and opens
 * LoginView, which reports back through responseLoginInfo.
 */
package com.welrivan.sdk.sdk;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.welrivan.sdk.pn.ServiceManager;
import com.welrivan.sdk.sdk.bean.WelrivanUser;
import com.welrivan.sdk.utils.Constants;
import com.welrivan.sdk.utils.ResourceUtil;
import com.welrivan.sdk.view.LoginView;

public class WelrivanApp {

	private static WelrivanApp jackApp;
	private WelrivanAppListener listener;
	public static String AppId;
	public static String AppKey;
	
	public static WelrivanApp getInstance(){
		if(jackApp == null){
			jackApp = new WelrivanApp();
		}
		return jackApp;
	}
	
	
	public void initSDK(String mAppId , String mAppKey
			, Activity context){
		AppId = mAppId;
		AppKey = mAppKey;
		ServiceManager sm = new ServiceManager(context);
		sm.setNotificationIcon(ResourceUtil.getDrawableId(context, "notification"));
		sm.startService();
	}
	
	
	public void sdkLogin(Activity curActivity , WelrivanAppListener appListener){
		// The check reads the static fields, so initSDK called on any instance counts. Without
		// init, the listener is still answered at once with ERROR_CODE_NO_INIT.
		if(AppId == null || AppKey == null){
			Toast.makeText(curActivity, ResourceUtil.getStringId(curActivity, "error_no_init"), Toast.LENGTH_LONG).show();
			WelrivanUser user = new WelrivanUser();
			user.setResponseCode(Constants.ERROR_CODE_NO_INIT);
			appListener.onUserResponse(user);
			return;
		}
		// Only the latest listener is kept, and the two response methods drop results when no
		// login has been started.
		listener = appListener;
		Intent intent = new Intent(curActivity , LoginView.class);
		curActivity.startActivity(intent);
	}
	
	
	public void responseLoginInfo(WelrivanUser user){
		if(listener != null){
			listener.onUserResponse(user);
		}
	}
	
	public void responseRegisterInfo(WelrivanUser user){
		if(listener != null){
			listener.onUserResponse(user);
		}
	}
}
