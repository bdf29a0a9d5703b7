/*
 * Handle for cancelling a started request's AsyncTask and checking whether it was cancelled.
 */
package com.welrivan.sdk.http;

import android.os.AsyncTask;

public class RemoteDaoAsyncRef
{
	private AsyncTask<?, ?, ?> mTask;

	public void setAsyncTask(AsyncTask<?, ?, ?> task)
	{
		mTask = task;
	}

	public void cancelAsyncRef(boolean mayInterruptIfRunning)
	{

		if (mTask != null && !mTask.isCancelled())
			mTask.cancel(mayInterruptIfRunning);

	}

	public boolean isCancelled()
	{

		// With no task attached, it reports cancelled.
		return mTask == null || mTask.isCancelled();
	}

}
