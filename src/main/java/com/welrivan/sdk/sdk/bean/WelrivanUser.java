/*
 * Plain mutable holder for a response code and a user's id and name, with a getter and a setter
 * for each; unset fields stay 0 or null.
 */
package com.welrivan.sdk.sdk.bean;

public class WelrivanUser {

	private int responseCode;
	private String userId;
	private String userName;

	public int getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(int responseCode) {
		this.responseCode = responseCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
