/*
 * Runs one HTTP request through DataFactory on a background thread and reports its typed result to
 * an optional listener on the UI thread, calling onQueryStart before the request and
 * onQueryFinished after it.
 */
package com.welrivan.sdk.http;

import android.os.AsyncTask;

public class CalmAsyncTask <E> extends AsyncTask<Object, Object, E>
{
	private Class<E> mResponseType;
	private String mRequestAPI;
	private String mRequestJsonStr;
	private int mHttpType;
	private OnQueryDataListener<E> mOnQueryDataListener;

	public CalmAsyncTask(String requestAPI,String requestJsonStr, Class<E> responseType,int httpType,
			OnQueryDataListener<E> listener)
	{
		super();
		mRequestAPI = requestAPI;
		mRequestJsonStr = requestJsonStr;
		mResponseType = responseType;
		mHttpType = httpType;
		mOnQueryDataListener = listener;
	}

	@Override
	protected E doInBackground(Object... params)
	{
		// Without a URL or a response type no request is made, and the listener still receives
		// null.
		if(mRequestAPI == null || mResponseType == null)
			return null;
		
		return DataFactory.getInfoList(mRequestJsonStr,mResponseType, mHttpType, mRequestAPI);
	}
	
	@Override
	protected void onPreExecute() {
		if (mOnQueryDataListener != null)
		{
			mOnQueryDataListener.onQueryStart();
		}
	}

	@Override
	protected void onPostExecute(E result)
	{
		if (mOnQueryDataListener != null)
		{
			mOnQueryDataListener.onQueryFinished(result);
		}
	}
}
