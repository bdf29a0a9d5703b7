/*
 * Sends a request through HttpUtil and wraps the returned map in the requested type, built
 * reflectively through its public constructor taking a JSONObject, as Data has; the map's "result"
 * entry becomes the message.
 */
package com.welrivan.sdk.http;

import java.util.Map;

import org.json.JSONObject;

public class DataFactory {
	private static final String TAG = DataFactory.class.getSimpleName();
	public static <ClassType> ClassType getInfoList(String jsonParameter,
			Class<ClassType> responseType, int requestType, String urlStr) {

			Map<String, String> response;
			
			// Types 0 and 3 both use GET; any other value, such as the 1 DataHttpManager passes,
			// uses POST.
			if (requestType == 0) {
				response = HttpUtil.httpGet(urlStr, jsonParameter, "UTF-8");
			}
			else if(requestType == 3){
					response = HttpUtil.httpGet(urlStr, jsonParameter, "UTF-8");
			}
			else {
				response = HttpUtil.httpPost(urlStr, jsonParameter, "UTF-8");
			}
			ClassType result = null;
			
			// An errno of "1" gives status "1", which Data.isResponseOK accepts; any other errno
			// gives status "0", or a null result when "result" is absent.
			if (response.get("errno").equals("1")) {
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("status", response.get("errno"));
					jsonObj.put("message", response.get("result"));
					result = responseType.getConstructor(JSONObject.class).newInstance(jsonObj);
				} catch (Exception e) {
					e.printStackTrace();
				}				
			}
			else {
				String json_str = response.get("result");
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
