/*
 * Turns a server reply into login result fields. The superclass consumes the JSON object first,
 * then the constructor parses its mMessage text again and reads errorCode, userid, username and
 * errorInfo, falling back to 0 or empty strings for absent keys.
 */
package com.welrivan.sdk.http.response;

import com.welrivan.sdk.http.Data;
import com.welrivan.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChannelLoginResponse extends Data{
	private static final long serialVersionUID = 1L;
	
	private int 	netCode;
	private String 	userid;
	private String 	userName;
	private String 	netInfo;
	
	public ChannelLoginResponse(JSONObject jsonObj){
		super(jsonObj);
		try {
			// If mMessage is not valid JSON, the error is logged and all four fields keep Java
			// defaults: 0 for netCode and null for the strings.
			JSONObject obj = new JSONObject(mMessage);
			netCode = obj.optInt("errorCode",0);
			userid = obj.optString("userid","");
			userName = obj.optString("username","");
			netInfo = obj.optString("errorInfo","");
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtil.e(getClass().getSimpleName(),mMessage);
		}
	}
	
	
	public void setNetInfo(String info){
		netInfo = info;
	}
	public String getNetInfo(){
		return netInfo;
	}
	
	public void setNetCode(int code){
		netCode = code;
	}
	public int getNetCode(){
		return netCode;
	}
	
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
}
