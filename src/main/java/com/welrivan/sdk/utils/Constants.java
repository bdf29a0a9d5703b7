/*
 * Shared constants: the preferences name under which LoginView stores saved credentials, the
 * numeric result codes compared against server errorCode values or raised by the SDK itself, and
 * the server base URL with the login and register paths.
 */
package com.welrivan.sdk.utils;

public class Constants {
	public static String SP_CALM = "jackApp";
	
	
	public final static int ERROR_CODE_NET = 0;
	public final static int ERROR_CODE_SUCCESS = 1;
	public final static int ERROR_CODE_EXIST_USER = 101;
	public final static int ERROR_CODE_USERNAME_OUT_ROLE = 102;
	public final static int ERROR_CODE_PASSWORD_OUT_ROLE = 103;
	public final static int ERROR_CODE_NO_USER = 201;
	public final static int ERROR_CODE_NOT_PASSWORD = 202;
	public final static int ERROR_CODE_NO_INIT = 301;
	public final static int ERROR_CODE_RES_FAIL = 302;
	
	public static String SDK_BASE_URL = "http://203.0.113.10:8989/gameServer";
	//-基础用户体系------
	public static final String SDK_METHOD_LOGIN 	= "/channelLogin";
	public static final String SDK_METHOD_REGISTER 	= "/channelReg";
}
