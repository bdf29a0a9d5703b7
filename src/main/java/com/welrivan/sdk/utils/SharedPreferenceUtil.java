/*
 * Reads and writes single string values in a named private preferences file.
 */
package com.welrivan.sdk.utils;

import android.content.Context;

public class SharedPreferenceUtil {

	public static String getString(Context ctx, String spName, String key, String defValue) {
		return ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void putString(Context ctx, String spName, String key, String value) {
		// commit writes to disk before returning; its success flag is discarded.
		ctx.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
