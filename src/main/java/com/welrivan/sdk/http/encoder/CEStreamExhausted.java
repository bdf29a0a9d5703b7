/*
 * An IOException with only a no-argument constructor, so it carries no detail message.
 */
package com.welrivan.sdk.http.encoder;

import java.io.IOException;

public class CEStreamExhausted extends IOException {

	public CEStreamExhausted() {}
}
