/*
 * Encodes bytes as standard padded Base64 with no line breaks.
 */
package com.welrivan.sdk.http.encoder;

import java.util.Base64;

public class BASE64Encoder {

	public String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
