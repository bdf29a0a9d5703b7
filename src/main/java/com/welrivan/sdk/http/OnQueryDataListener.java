/*
 * Callbacks for an asynchronous request's start and its typed result, which may be null.
 */
package com.welrivan.sdk.http;

public interface OnQueryDataListener<T>
{
	public void onQueryStart();

	public void onQueryFinished(T result);

}
