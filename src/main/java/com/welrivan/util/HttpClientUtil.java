/*
 * Wraps Apache HttpClient for one-shot form POST and GET requests that return the response body as
 * a string, or null. Each call builds its own DefaultHttpClient and shuts its connection manager
 * down in finally, so no connection outlives the call.
 */
package com.welrivan.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class HttpClientUtil {
	private static HttpClientUtil singleton;

	public static HttpClientUtil getInstance(){
		if(singleton == null)
			singleton = new HttpClientUtil();

		return singleton;
	}

	private HttpClientUtil(){
		// private Constructor
	}
	
	public String httpClientRequest(String url, Map<String, String> para, String encod){
		String value = null;
		// check the param
		if(url == null || para == null)
			return value;
		
		// encode
		encod = encod == null ? "utf-8" : encod;
		
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		try{
			List <NameValuePair> formparams = new ArrayList <NameValuePair> ();
			for(String key : para.keySet()){
				// A null map value makes toString throw, and the catch below turns that into a
				// null result.
				NameValuePair p = new BasicNameValuePair(key, para.get(key).toString());
				formparams.add(p);
			}
	        // The same charset encodes the form and decodes the reply; null means UTF-8.
	        UrlEncodedFormEntity uefEntity = new UrlEncodedFormEntity(formparams, encod);
	        
	        httppost.setEntity(uefEntity);
	        // The body is returned whatever the HTTP status is.
	        HttpResponse response = httpclient.execute(httppost);
	        HttpEntity entity = response.getEntity();
	        if (entity != null) {
	        	value = EntityUtils.toString(entity, encod);
	        }
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			httpclient.getConnectionManager().shutdown();
		}
		
		return value;
	}
	
	public String httpClientGet(String url, String encod){
		// check the param
		if(url == null)
			return null;
		
		// encode
		encod = encod == null ? "utf-8" : encod;
		
		HttpClient client = new DefaultHttpClient();
		HttpGet method = new HttpGet(url);
		try{
			HttpResponse response = client.execute(method);
			HttpEntity entity = response.getEntity();
			String value = null;
			if(entity != null){
				value = EntityUtils.toString(entity, encod);
			}
			// The result is null both when there is no entity and when the request throws.
			return value;
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			client.getConnectionManager().shutdown();
		}
		return null;
	}
	
	public static void main(String args[]){
		
	}
}
