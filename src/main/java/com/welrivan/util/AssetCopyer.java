/*
 * Copies the files under the APK's assets into the app's external files directory, keeping their
 * relative paths, and reports progress through CopyStatus. listFiles first walks the asset tree
 * depth-first into a flat list of paths, and copy then streams each entry in that order. startCopy
 * instead passes the context and listener to CopyTask and calls execute.
 */
package com.welrivan.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 把APK的assets拷贝到外部文件目录
 */
public class AssetCopyer {
	private Context context;

	public interface CopyStatus {
		public void progressedStatus(int curProgress, int maxProgress);
	}

	public AssetCopyer(Context context) {
		this.context = context;
	}

	public static void startCopy(Context context, CopyStatus listener) {
		new CopyTask(context, listener).execute();
	}

	/**
	 * 逐个拷贝文件，报告(已拷贝数, 总数)，结束时报告(100, 100)
	 */
	public boolean copy(CopyStatus listener) throws IOException {
		AssetManager assets = context.getAssets();
		List<String> files = new ArrayList<String>();
		// The whole list is built before any copying, so the total given to the listener is known
		// from the first report.
		listFiles(assets, "", files);
		File target = context.getExternalFilesDir(null);
		for (int i = 0; i < files.size(); i++) {
			File file = new File(target, files.get(i));
			// Parent folders must exist before FileOutputStream can create the file; an existing
			// file is overwritten.
			file.getParentFile().mkdirs();
			InputStream in = assets.open(files.get(i));
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int len;
					while ((len = in.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			// Progress counts files, not bytes. With three files the listener gets (1,3), (2,3),
			// (3,3) and then (100,100). An IOException stops the loop and skips the final report.
			listener.progressedStatus(i + 1, files.size());
		}
		listener.progressedStatus(100, 100);
		return true;
	}

	private void listFiles(AssetManager assets, String path, List<String> files) throws IOException {
		String[] names = assets.list(path);
		// A path with no listed children is recorded as a file to copy.
		if (names == null || names.length == 0) {
			files.add(path);
			return;
		}
		for (String name : names) {
			// The root is the empty string, so its children are joined without a leading slash: ""
			// leads to "fonts", which leads to "fonts/a.ttf".
			listFiles(assets, "".equals(path) ? name : path + "/" + name, files);
		}
	}
}
