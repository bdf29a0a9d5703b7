/*
 * Reads the phone's device ID through TelephonyManager and turns a missing permission into a null
 * result instead of a thrown SecurityException.
 */
package com.welrivan.sdk.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

public class Tools {

	
	/**
	 * 获取设备号
	 * @param ctx
	 * @return 无权读取时为 null，与系统对旧版应用的应答相同
	 */
	public static String getDeviceSign(Context ctx){
		TelephonyManager tm = (TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
		try{
			return tm.getDeviceId();
		}catch(SecurityException e){
			return null;
		}
	}
}
