/*
 * An IOException whose only addition is a constructor taking the detail message.
 */
package com.welrivan.sdk.http.encoder;

import java.io.IOException;

public class CEFormatException extends IOException {

	public CEFormatException(String s) {
		super(s);
	}

}
