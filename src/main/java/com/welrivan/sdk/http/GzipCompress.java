/*
 * Gzip helpers: one inflates a whole stream into memory, the other compresses a byte array into a
 * buffer the caller supplies.
 */
package com.welrivan.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GzipCompress {
	  public static ByteArrayOutputStream unZipdata(InputStream inputStream) throws IOException {  
          ByteArrayOutputStream baos = new ByteArrayOutputStream();  
          byte[] buffer = new byte[1024*4];  
          int len = 0;  
          GZIPInputStream gzipStream = new GZIPInputStream(inputStream);  
          try{
          // Reads in 4 KiB chunks until the end of the stream; closing the gzip stream in finally
          // also closes the input stream.
          while((len=gzipStream.read(buffer))!=-1){  
              baos.write(buffer, 0, len);  
          }  
          }finally{
          gzipStream.close();  
          }
          return baos;  
  }  
	  public static ByteArrayOutputStream zipdata(ByteArrayOutputStream baos, byte[] data) throws IOException {  
		    GZIPOutputStream gzipOutstream = new GZIPOutputStream(baos);  
		    gzipOutstream.write(data);  
		    // Closing writes the gzip trailer, without which the buffer holds no complete archive.
		    gzipOutstream.close();  
		    return baos;  
		}
}
