/*
 * Holds a JSON response's status and message text; the response counts as OK only when its status
 * string is exactly "1".
 */
package com.welrivan.sdk.http;

import java.io.Serializable;

import org.json.JSONObject;

public class Data implements Serializable
{
	private static final long serialVersionUID = 1L;
	public static final String STATUS = "status";
	public static final String MESSAGE = "message";

	public String mJsonStr = null;
	public String mStatus = null;
	public String mMessage = "";

	public Data(JSONObject jsonObject)
	{
		// A null object leaves the status null, so isResponseOK is false; a missing status key
		// becomes "-1".
		if (jsonObject != null)
		{
			mJsonStr = jsonObject.toString();
			mStatus = jsonObject.optString(STATUS, "-1");
			mMessage = jsonObject.optString(MESSAGE, "");
		}
	}

	public boolean isResponseOK()
	{
		boolean result = true;
		if (mStatus == null || !mStatus.equals("1"))
			result = false;
		return result;
	}

	public String getStatus()
	{
		return mStatus;
	}

	public String getMessage()
	{
		return mMessage;
	}

	/**
	 * Lets callers force the state that isResponseOK checks.
	 */
	public void setStatusOK()
	{
		mStatus = "1";
	}

	public void setStatusError()
	{
		mStatus = "-1";
	}

}
