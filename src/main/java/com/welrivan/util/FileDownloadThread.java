/*
 * Runs one ranged HTTP download on its own thread and writes the bytes into a shared file at their
 * own offset, so several threads with disjoint ranges can fill one file. Another thread polls
 * getDownloadSize and isFinished; both fields are volatile, so those reads see the latest values.
 */
package com.welrivan.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载文件的一段字节[startPosition, endPosition]，写入文件的相同位置
 */
public class FileDownloadThread extends Thread {
	private static final int TIMEOUT = 15000;
	private URL url;
	private File file;
	private int startPosition;
	private int endPosition;
	private volatile int downloadSize = 0;
	private volatile boolean finished = false;

	public FileDownloadThread(URL url, File file, int startPosition, int endPosition) {
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.endPosition = endPosition;
	}

	@Override
	public void run() {
		try {
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			// Range ends are inclusive, so 0 and 1023 ask for 1024 bytes.
			conn.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			InputStream in = conn.getInputStream();
			try {
				// Mode "rw" creates the file if it does not exist. Each thread opens its own
				// handle, so the threads' file pointers do not interfere.
				RandomAccessFile raf = new RandomAccessFile(file, "rw");
				try {
					raf.seek(startPosition);
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						raf.write(buffer, 0, len);
						downloadSize += len;
					}
				} finally {
					raf.close();
				}
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// This is set in finally, so it becomes true on failure as well. Comparing
			// downloadSize with endPosition - startPosition + 1 tells a complete range from a
			// partial one.
			finished = true;
		}
	}

	public int getDownloadSize() {
		return downloadSize;
	}

	public boolean isFinished() {
		return finished;
	}
}
