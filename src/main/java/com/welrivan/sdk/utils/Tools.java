package com.welrivan.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Tools {

	
	/**
	 * 获取设备号
	 * @param ctx
	 * @return
	 */
	public static String getDeviceSign(Context ctx){
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}
}
