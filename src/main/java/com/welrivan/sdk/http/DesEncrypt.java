/*
 * DES encryption and decryption of byte arrays in ECB mode with PKCS5 padding under one fixed key;
 * a new Cipher is built on every call, so calls share no cipher state.
 */
package com.welrivan.sdk.http;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 报文的DES加解密(ECB, PKCS5Padding)，密钥与服务器约定
 */
public class DesEncrypt {
	private static final String KEY = "welrivan";
	private static DesEncrypt singleton;

	public static DesEncrypt getInstance() {
		if (singleton == null) {
			singleton = new DesEncrypt();
		}
		return singleton;
	}

	public byte[] encode(byte[] data) throws Exception {
		return cipher(Cipher.ENCRYPT_MODE).doFinal(data);
	}

	public byte[] decode(byte[] data) throws Exception {
		return cipher(Cipher.DECRYPT_MODE).doFinal(data);
	}

	/**
	 * DESKeySpec uses the first 8 bytes of the UTF-8 key. Padding rounds output up to the next
	 * multiple of 8, so 5 bytes encrypt to 8 and 8 bytes to 16.
	 */
	private Cipher cipher(int mode) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes("utf-8"))));
		return cipher;
	}
}
