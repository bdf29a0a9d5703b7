package com.welrivan.sdk.sdk;

import com.welrivan.sdk.sdk.bean.WelrivanUser;

/**
 * One callback serves login, registration and the not-initialized error, so check the response
 * code first.
 */
public interface WelrivanAppListener {

	/**
	 * 登录或注册结果回调
	 * @param user 用户信息
	 */
	void onUserResponse(WelrivanUser user);
}
