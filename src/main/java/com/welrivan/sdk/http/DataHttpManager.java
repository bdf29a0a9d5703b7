/*
 * Starts the SDK's login and registration requests: each builds its URL from Constants, launches a
 * CalmAsyncTask that POSTs the given string and parses the reply as ChannelLoginResponse, and
 * returns a RemoteDaoAsyncRef the caller can use to cancel it. Results reach the listener
 * asynchronously.
 */
package com.welrivan.sdk.http;

import com.welrivan.sdk.http.response.ChannelLoginResponse;
import com.welrivan.sdk.utils.Constants;

public class DataHttpManager {
	private static DataHttpManager singleton = null;

	public DataHttpManager() {
		super();
	}

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static DataHttpManager getInstance() {
		if (singleton == null) {
			singleton = new DataHttpManager();
		}
		return singleton;
	}
	
	/**
	 * 账号登陆
	 * 
	 * @param loginInfo
	 * @param listener
	 * @return
	 */
	public RemoteDaoAsyncRef accountLogin(String loginInfo,
			OnQueryDataListener<ChannelLoginResponse> listener) {
		RemoteDaoAsyncRef ref = new RemoteDaoAsyncRef();
				
		String url = Constants.SDK_BASE_URL + Constants.SDK_METHOD_LOGIN;
		
		
		CalmAsyncTask<ChannelLoginResponse> task = new CalmAsyncTask<ChannelLoginResponse>(
				url, loginInfo,ChannelLoginResponse.class, 1,
				listener);
		// The returned handle wraps this task, so cancelling the handle cancels this request.
		ref.setAsyncTask(task);
		task.execute();
		return ref;
	}
	
	/**
	 * 账号注册
	 * 
	 * @param regInfo
	 * @param listener
	 * @return
	 */
	public RemoteDaoAsyncRef accountRegister(String regInfo,
			OnQueryDataListener<ChannelLoginResponse> listener){
		RemoteDaoAsyncRef ref = new RemoteDaoAsyncRef();
		
		String url = Constants.SDK_BASE_URL + Constants.SDK_METHOD_REGISTER;
		
		
		CalmAsyncTask<ChannelLoginResponse> task = new CalmAsyncTask<ChannelLoginResponse>(
				url, regInfo,ChannelLoginResponse.class, 1,
				listener);
		ref.setAsyncTask(task);
		task.execute();
		return ref;
		
	}

}
