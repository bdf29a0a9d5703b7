/*
 * Decodes standard Base64 with java.util.Base64 and rethrows malformed input as CEFormatException
 * with the same message.
 */
package com.welrivan.sdk.http.encoder;

import java.util.Base64;

public class BASE64Decoder {

	public byte[] decodeBuffer(String data) throws CEFormatException {
		try {
			return Base64.getDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new CEFormatException(e.getMessage());
		}
	}
}
