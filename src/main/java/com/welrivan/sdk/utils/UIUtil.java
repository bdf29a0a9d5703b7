/*
 * Keeps at most one modal progress dialog in a static field. Showing a new one first dismisses the
 * old one, and dismissing clears the field, so repeated dismiss calls do nothing.
 */
package com.welrivan.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class UIUtil {

	private static ProgressDialog progressDialog;

	/**
	 * 显示等待对话框
	 * @param ctx
	 */
	public static void showProgressDialog(Context ctx) {
		dismissProgressDialog();
		progressDialog = ProgressDialog.show(ctx, null, "请稍候...");
	}

	/**
	 * 关闭等待对话框
	 */
	public static void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
