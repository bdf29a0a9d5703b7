/*
 * Downloads one URL into a directory by splitting it into byte ranges fetched by
 * FileDownloadThread workers. A coordinator thread sums their counts once a second and reports a
 * percentage, or -1 on error, through DownLoaderStatus. The URL, directory, thread count and
 * listener are held in fields, so download does nothing until a constructor or startDownLoad has
 * set a URL. unzipFile is a separate static helper that extracts an archive and reports per-entry
 * status through UnzipStatus.
 */
package com.welrivan.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class DownLoaderMgr {
	private String downloadUrl = null;
	private int downloadTN = 1;
	private int downloadedSize = 0;
	private int fileSize = 0; 
	private String downloadDir = Environment.getExternalStorageDirectory() + "/fwdownload/";
	private DownLoaderStatus _statusListener;
	private String saveFilePath;
	
	public DownLoaderMgr(){
		super();
	}
	
	public DownLoaderMgr(String url, String targetDir, int maxLoadTN, DownLoaderStatus listener){
		super();
		downloadUrl = url;
		// A thread count of zero or less keeps the default of one; a null directory keeps the
		// default path.
		if(maxLoadTN > 0)
			downloadTN = maxLoadTN;
		
		if(targetDir != null)
			downloadDir = targetDir;
		_statusListener = listener;
	}
	
	public boolean startDownLoad(String url, String targetDir, int maxLoadTN, DownLoaderStatus listener){
		if(url == null)
			return false;
		downloadUrl = url;
		
		if(maxLoadTN > 0)
		downloadTN = maxLoadTN;
		
		if(targetDir != null)
		downloadDir = targetDir;
		
		_statusListener = listener;
		download();
		// true only means the download started; progress and errors arrive later through the
		// listener.
		return true;
	}
	
	public String getLoadFile(){
		return saveFilePath;
	}
	
	public void download(){
		if(downloadUrl != null && downloadDir != null){
			File file = new File(downloadDir);
			if(!file.exists()){
			file.mkdirs();
			}
			
			// cut out the file name
			int fileNameStart = downloadUrl.lastIndexOf("/");
			// The name keeps its leading slash, so ".../a.zip" is saved as downloadDir + "/a.zip";
			// a URL with no slash makes substring(-1) throw.
			String fileName = downloadUrl.substring(fileNameStart);
			
			if(_statusListener != null){
				_statusListener.progressedStatus(0);
			}
			
			saveFilePath = downloadDir + fileName;
			new downloadTask(downloadUrl, downloadTN, saveFilePath).start();
		}
	}
	
	private class downloadTask  extends Thread{
		String urlStr;
		String fileName;
		private int threadNum = 1;
		private int blockSize;
		private int downloadSizeMore;
		
		public downloadTask(String urlStr, int threadNum,String fileName){
			this.urlStr = urlStr;
			this.threadNum = threadNum;
			this.fileName = fileName;
		}

		public void run(){
			FileDownloadThread[] fds = new FileDownloadThread[threadNum];
			try{
				URL url = new URL(urlStr);
				
				URLConnection conn = url.openConnection();
				fileSize = conn.getContentLength();
				if(fileSize < 0)
					throw new IOException("no content length: " + urlStr);
				
				blockSize = fileSize / threadNum;
				
				downloadSizeMore = (fileSize % threadNum);
				File file = new File(fileName);
				int i = 0;
				for(i = 0; i < threadNum; ++i){
					// The last range also takes the remainder: 10 bytes over 3 threads gives 0-2,
					// 3-5 and 6-9, with inclusive ends.
					FileDownloadThread fdt = new FileDownloadThread(url, file, blockSize * (i), (i + 1)* blockSize - 1 + (i == threadNum - 1 ? downloadSizeMore : 0));
					fdt.setName("Thread" + i);
					fdt.start();
					
					fds[i] = fdt;
				}
				boolean finished = false;
				int progress = 0;
				while(!finished){
					downloadedSize = 0;
					finished = true;
					for(i = 0; i < fds.length; ++i){
						downloadedSize += fds[i].getDownloadSize();
						if(!fds[i].isFinished()){
							finished = false;
						}
					}
					// Truncated integer percent. The pass that sees every worker finished still
					// reports before the loop exits, so the last value covers all bytes read.
					progress = Double.valueOf(downloadedSize * 1.0 / fileSize * 100).intValue();

					if(_statusListener != null){
						_statusListener.progressedStatus(progress);
					}
					
					Thread.sleep(1000);
				}
				
			}catch(Exception e){
				// A missing content length, a failed connection and an interrupted sleep all end
				// here as -1.
				if(_statusListener != null){
					_statusListener.progressedStatus(-1);
				}
			}
		}
	}
	
	public static void unzipFile(String targetPath, String zipFilePath, UnzipStatus listener){
		try{
			File zipFile = new File(zipFilePath);
			InputStream is = new FileInputStream(zipFile);
			ZipInputStream zis = new ZipInputStream(is);
			try{
			listener.progressedStatus(0, zipFile.getName());
			ZipEntry entry;
			while((entry = zis.getNextEntry()) != null){
				String zipPath = entry.getName();
				try{
					// reject entries that would land outside the target directory
					String targetRoot = new File(targetPath).getCanonicalPath() + File.separator;
					// The separator appended to the root stops a sibling such as "out2" from
					// passing as inside "out".
					if(!new File(targetPath + File.separator + zipPath).getCanonicalPath().startsWith(targetRoot)){
						throw new IOException("Bad zip entry: " + zipPath);
					}
					if(!entry.isDirectory()){
						File file = new File(targetPath + File.separator + zipPath);
						if(!file.exists()){
							File pathDir = file.getParentFile();
							pathDir.mkdirs();
							file.createNewFile();
						}
						FileOutputStream fos = new FileOutputStream(file);
						try{
						int bread;
						// read returns -1 at the end of the current entry, so each file gets only
						// its own bytes.
						while((bread = zis.read()) != -1){
							fos.write(bread);
						}
						}finally{
							fos.close();
						}
					}else{
						File zipFolder = new File(targetPath + File.separator + zipPath);
						if(!zipFolder.exists()){
							zipFolder.mkdirs();
						}
					}
					// Each entry reports 50, or -1 on failure, and a failed entry does not stop
					// the rest; 100 follows once all entries have been tried.
					listener.progressedStatus(50, zipPath);
				}catch(Exception e){
					 listener.progressedStatus(-1, zipPath);
				}
			}
			}finally{
				zis.close();
				is.close();
			}
			listener.progressedStatus(100, zipFile.getName());
		}catch(Exception e){
			e.printStackTrace();
			listener.progressedStatus(-1, zipFilePath);
		}
	}
	
	public interface DownLoaderStatus{
		public void progressedStatus(int progress);
	}
	
	public interface UnzipStatus{
		public void progressedStatus(int progress, String fileName);
	}
}
