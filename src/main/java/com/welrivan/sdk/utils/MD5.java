/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 uppercase hex digits; any failure, including a
 * null input, comes out as IllegalStateException.
 */
package com.welrivan.sdk.utils;

import java.math.BigInteger;
import java.security.MessageDigest;

public class MD5 {

	/**
	 * UTF-8字符串的MD5，32位大写十六进制
	 * @param str
	 * @return
	 */
	public static String toMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			// BigInteger(1, …) reads the digest as positive, and %032X puts back leading zeros, so
			// a digest that starts with 0x0A gives "0A…" rather than "A…".
			return String.format("%032X", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
