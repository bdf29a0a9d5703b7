/*
 * Sends login requests to a game server as form POSTs and returns the response text to a
 * GameHttpListener. Each request method stores its listener, URL and parameters in shared fields
 * of the singleton and starts a RequestInfoTask. That task copies those fields when it is built,
 * posts them in the background through HttpClientUtil, and passes the reply to the listener on the
 * main thread.
 */
package com.welrivan.util;

import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

public class GameHttpUtil {
	private String GAME_BASE_URL = "http://203.0.113.10:8990/guifeiServer";
	private String requestUrl = "";
	private static final String WELRIVAN_LOGIN = "/fwlogin";
	private static final String MI_LOGIN =  "/miplogin";
	private static final String UC_LOGIN = "/ucandroidlogin";
	private static GameHttpUtil singleton;
	public GameHttpListener httpListener;
	private Map<String, String> requestParam;
	
	
	public static GameHttpUtil getInstance(){
		if(singleton == null)
			singleton = new GameHttpUtil();
		return singleton;
	}
	
	/**
	 * Only requests made after this call use the new base, because each method builds its URL when
	 * called.
	 */
	public void setGameBaseUrl(String url){
		GAME_BASE_URL = url;
	}
	
	public void requestWelrivanLogin(GameHttpListener listener,String feiwanid, String welrivanName,
			String welrivanSession) {
		httpListener = listener;
		requestUrl = GAME_BASE_URL + WELRIVAN_LOGIN;
		requestParam = new HashMap<String, String>();
		requestParam.put("welrivan_id", feiwanid);
		requestParam.put("welrivan_username", welrivanName);
		requestParam.put("welrivan_session", welrivanSession);
		RequestInfoTask task = new RequestInfoTask();
		// AsyncTask.execute must be called on the main thread, so each of these request methods
		// must be too.
		task.execute();
	}
	
	public void requestMiLogin(GameHttpListener listener,String userInfo, String session){
		httpListener = listener;
		requestUrl = GAME_BASE_URL + MI_LOGIN;
		requestParam = new HashMap<String, String>();
		requestParam.put("userinfo", userInfo);
		requestParam.put("session", session);
		RequestInfoTask task = new RequestInfoTask();
		task.execute();
	}
	
	public void requestUcAndroidLogin(GameHttpListener listener,String sid){
		httpListener = listener;
		requestUrl = GAME_BASE_URL + UC_LOGIN;
		requestParam = new HashMap<String, String>();
		requestParam.put("sid", sid);
		RequestInfoTask task = new RequestInfoTask();
		task.execute();
	}
	
	public class RequestInfoTask extends AsyncTask<Void, Void, String>{
		// the request as it stood when this task was made; a later request changes the shared fields
		private String url = requestUrl;
		private Map<String, String> param = requestParam;
		private GameHttpListener listener = httpListener;

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String aResult) {
			super.onPostExecute(aResult);
			// aResult is null when the request threw or the response had no body, and the listener
			// receives that null.
			listener.httpBackInfo(aResult);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... params) {
			String response = null;
			try{
				response = HttpClientUtil.getInstance().httpClientRequest(url, param, null);
				LogUtil.i("receieve info from server ", response);
			}catch(Exception e){
				e.printStackTrace();
			}
			return response;
		}
		
	}
}
