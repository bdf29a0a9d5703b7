package com.welrivan.sdk.http;

import java.util.Map;

import org.json.JSONObject;

public class DataFactory {
	private static final String TAG = DataFactory.class.getSimpleName();
	public static <ClassType> ClassType getInfoList(String jsonParameter,
			Class<ClassType> responseType, int requestType, String urlStr) {

			Map<String, String> reponse;
			
			if (requestType == 0) {
				reponse = HttpUtil.httpGet(urlStr, jsonParameter, "UTF-8");
			}
			else if(requestType == 3){
					reponse = HttpUtil.httpGet(urlStr, jsonParameter, "UTF-8");
			}
			else {
				reponse = HttpUtil.httpPost(urlStr, jsonParameter, "UTF-8");
			}
			ClassType result = null;
			
			if (reponse.get("errno").equals("1")) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("status", reponse.get("errno"));
					jsonObj.put("message", reponse.get("result"));
					result = responseType.getConstructor(JSONObject.class).newInstance(jsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			else {
				String json_str = reponse.get("result");
				if (json_str != null) {
					try {
						JSONObject jsonObj = new JSONObject();
						jsonObj.put("status", "0");
						jsonObj.put("message", json_str);
						result = responseType.getConstructor(JSONObject.class).newInstance(jsonObj);

						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}


			return result;
	}



}
