/*
 * Points the per-address file cache at an images folder inside the app cache directory.
 */
package com.jaltaren.loseweight.cache;

import android.content.Context;

/**
 * 图片磁盘缓存：每个图片网址一个文件
 */
public class FileCache extends FileDataCache {

	public FileCache(Context context) {
		super(context, "images");
	}
}
