package com.welrivan.util;

/**
 * Base callback whose default does nothing. httpBackInfo gets null when the request failed or had
 * no body.
 */
public class GameHttpListener {
	/**
	 * Http request return info
	 * @param info
	 */
	public void httpBackInfo(String info){
		
	}
}
