/*
 * Runs an AssetCopyer copy on a background thread and reports its start and any failure to the
 * copy listener.
 */
package com.welrivan.util;

import android.content.Context;
import android.os.AsyncTask;

public class CopyTask extends AsyncTask {
	boolean isSuccess = false;
	private Context _context ;
	private AssetCopyer.CopyStatus listener;
	
	public CopyTask(Context context, AssetCopyer.CopyStatus statusListener){
		_context = context;
		listener = statusListener;
	}
	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reports (0, 0) on the main thread before the background copy begins.
		listener.progressedStatus(0, 0);
	}

	@Override
	protected Object doInBackground(Object... params) {
		LogUtil.i(this.getClass().getSimpleName(), "copy going.....");
		if(_context != null)
			try{
				// copy the assets
				AssetCopyer copyer = new AssetCopyer(_context);
				// isSuccess keeps the copier's result; the task itself returns null, so
				// onPostExecute receives null.
				isSuccess = copyer.copy(listener);
			}catch(Exception e){
				e.printStackTrace();
				// An exception here and a null context below both report (0, -1) from the
				// background thread.
				if(listener != null)
					listener.progressedStatus(0, -1);
			}
		else
			if(listener != null)
				listener.progressedStatus(0, -1);
		return null;
	}

}
