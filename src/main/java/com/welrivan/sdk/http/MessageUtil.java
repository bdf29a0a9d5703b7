/*
 * Converts between plain text and the wire format used here: gzip wrapping UTF-8 Base64 text of
 * bytes transformed by DesEncrypt. The DesEncrypt method undoes the steps of Encrypt in reverse
 * order.
 */
package com.welrivan.sdk.http;

import com.welrivan.sdk.http.encoder.BASE64Decoder;
import com.welrivan.sdk.http.encoder.BASE64Encoder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class MessageUtil { 
	public static String DesEncrypt(InputStream is)throws Exception{
        
        GZIPInputStream gzipStream = new GZIPInputStream(is);  
        try{
        int len = 0;
        byte[] buffer = new byte[1024*4];  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  

        while((len=gzipStream.read(buffer))!=-1){
        baos.write(buffer, 0, len);
        }   
        
        byte[] result = baos.toByteArray();
        BASE64Decoder decoder = new BASE64Decoder();  
        // The gunzipped bytes are Base64 text, decoded here before DesEncrypt.decode restores the
        // original bytes.
        String info=new String(result, "utf-8");
        result = decoder.decodeBuffer(info);             
        
		DesEncrypt encrypt = DesEncrypt.getInstance();
		result = encrypt.decode(result);  
        return new String(result);
        }finally{
		gzipStream.close();
        }
        
    } 	
	public static byte[] Encrypt(String strsource)throws Exception{
		return Encrypt(strsource.getBytes("utf-8"));
	}
	
	public static byte[] Encrypt(byte[] results)throws Exception{        
		// The order is DesEncrypt.encode, then Base64, then gzip, the reverse of what the decoding
		// method undoes.
		byte[] desbytes = DesEncrypt.getInstance().encode(results);
    	BASE64Encoder encode = new BASE64Encoder();
    	 byte[] base64Bytes = encode.encode(desbytes).getBytes("utf-8");
        ByteArrayOutputStream destByte = new ByteArrayOutputStream();
        
        GZIPOutputStream gzipstrem = new GZIPOutputStream(destByte);

        gzipstrem.write(base64Bytes);
        gzipstrem.flush();
        // Closing finishes the gzip trailer before the bytes are copied out.
        gzipstrem.close();
        return destByte.toByteArray();
    } 
}
