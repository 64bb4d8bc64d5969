/*
 * Maps each address to a file in a named folder under the app cache directory, creating the folder
 * when the cache is built. clear deletes the entries found directly in that folder.
 */
package com.jaltaren.loseweight.cache;

import android.content.Context;

import java.io.File;

/**
 * 数据磁盘缓存：每个网址一个文件
 */
public class FileDataCache {

	private File cacheDir;

	public FileDataCache(Context context) {
		this(context, "data");
	}

	FileDataCache(Context context, String name) {
		cacheDir = new File(context.getCacheDir(), name);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File getFile(String url) {
		// The file name is the url's hashCode in decimal and may be negative; for example, a hash
		// of -42 gives a file named -42.
		return new File(cacheDir, String.valueOf(url.hashCode()));
	}

	public void clear() {
		File[] files = cacheDir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			f.delete();
		}
	}
}
