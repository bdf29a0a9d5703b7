/*
 * Checks MessageUtil's Encrypt and DesEncrypt as a round trip, that DesEncrypt throws on gzip data
 * Encrypt did not make, and that GzipCompress unzips what it zipped.
 */
package com.welrivan.sdk.http;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class MessageUtilTest {

    @Test
    public void encryptThenDecryptGivesTheTextBack() throws Exception {
        // Non-ASCII characters check that the UTF-8 text survives the round trip unchanged.
        String text = "{\"username\":\"玩家01\",\"userpwd\":\"abc123\"}";
        assertEquals(text, MessageUtil.DesEncrypt(new ByteArrayInputStream(MessageUtil.Encrypt(text))));
    }

    @Test(expected = Exception.class)
    public void decryptOfBytesThatAreNotItsOutputThrows() throws Exception {
        // The input is valid gzip, so the failure must come from its content, which Encrypt did
        // not produce.
        byte[] notBase64 = GzipCompress.zipdata(new ByteArrayOutputStream(), "not base64!".getBytes("utf-8")).toByteArray();
        MessageUtil.DesEncrypt(new ByteArrayInputStream(notBase64));
    }

    @Test
    public void gzipRoundTrip() throws Exception {
        byte[] data = "数据 data".getBytes("utf-8");
        byte[] zipped = GzipCompress.zipdata(new ByteArrayOutputStream(), data).toByteArray();
        assertArrayEquals(data, GzipCompress.unZipdata(new ByteArrayInputStream(zipped)).toByteArray());
    }
}
