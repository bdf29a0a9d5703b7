/*
 * Character-class checks on user input. Each method scans the string for characters outside ASCII
 * a–z, A–Z and 0–9, and checkSdkUsername also allows '@' and '_'.
 */
package com.welrivan.sdk.utils;

public class DataUtil {

	
	public static boolean hasChinese(String str){
		// Null or empty counts as true. Otherwise true means at least one character that is not an
		// ASCII letter or digit: "ab1" gives false and "a b" gives true.
		if(str == null || "".equals(str)){
			return true;
		}
		char[] strsplit = str.toCharArray();
		boolean has = false;
		for(int i = 0 ; i < strsplit.length ; i++){
			if(strsplit[i] < 'a' || strsplit[i] > 'z'){
				if(strsplit[i] < 'A' || strsplit[i] > 'Z'){
					if(strsplit[i] < '0' || strsplit[i] > '9'){
						has = true;
						break;
					}
				}
			}
		}
		return has;
	}
	
	
	
	
	/**
	 * 校验SDK的密码
	 * @param str
	 * @return
	 */
	public static boolean checkSdkPassword(String str){
		// The length must be 6 to 12, and then every character must be a letter or digit. "abc12"
		// fails on length, and "abc12!" fails on '!'.
		if(str == null || "".equals(str)
				|| str.length()<6 || str.length()>12 ){
			return false;
		}
		char[] strsplit = str.toCharArray();
		boolean has = true;
		for(int i = 0 ; i < strsplit.length ; i++){
			if(strsplit[i] < 'a' || strsplit[i] > 'z'){
				if(strsplit[i] < 'A' || strsplit[i] > 'Z'){
					if(strsplit[i] < '0' || strsplit[i] > '9'){
						has = false;
						break;
					}
				}
			}
		}
		return has;
	}
	
	
	/**
	 * 校验SDK的用户名
	 * @param str
	 * @return
	 */
	public static boolean checkSdkUsername(String str){
		// The length must be 4 to 16, and every character must be a letter, a digit, '@' or '_'.
		// "user_01" passes, and "ab" fails on length.
		if(str == null || "".equals(str)
				|| str.length()<4 || str.length()>16 ){
			return false;
		}
		char[] strsplit = str.toCharArray();
		boolean has = true;
		for(int i = 0 ; i < strsplit.length ; i++){
			if(strsplit[i] < 'a' || strsplit[i] > 'z'){
				if(strsplit[i] < 'A' || strsplit[i] > 'Z'){
					if(strsplit[i] < '0' || strsplit[i] > '9'){
						if( strsplit[i] != '@' && strsplit[i] != '_'){
							has = false;
							break;
						}
					}
				}
			}
		}
		return has;
	}
}
