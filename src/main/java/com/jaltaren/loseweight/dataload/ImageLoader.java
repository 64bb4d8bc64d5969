/*
 * Puts images into ImageViews without blocking the UI thread: a bitmap is looked up in memory by
 * URL, then in the FileCache file for that URL, then downloaded into that file. DisplayImage notes
 * the URL each view last asked for, shows a cached bitmap or the placeholder at once, and queues
 * the load; the pool thread caches the result and hands it to the activity's UI thread.
 */
package com.jaltaren.loseweight.dataload;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.jaltaren.loseweight.cache.FileCache;
import com.jaltaren.loseweight.util.StreamTool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 图片异步加载：内存缓存、磁盘缓存（FileCache），下载前显示占位图
 */
public class ImageLoader {

	private Map<String, Bitmap> memoryCache = Collections
			.synchronizedMap(new HashMap<String, Bitmap>());
	/** 每个ImageView最后请求的网址，列表项复用时只显示最新的图片 */
	private Map<ImageView, String> imageViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private FileCache fileCache;
	/**
	 * Three worker threads, so at most three loads run together and the rest wait in the queue.
	 */
	private ExecutorService executorService = Executors.newFixedThreadPool(3);

	public ImageLoader(Context context) {
		fileCache = new FileCache(context);
	}

	/** flag：调用处都传 "0" */
	public void DisplayImage(final String url, final Activity activity,
			final ImageView imageView, final int requiredSize, int stubId,
			String flag) {
		// Recorded before anything else, so a slower load for an earlier URL sees the mismatch on
		// the UI thread and leaves the view alone.
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(stubId);
		executorService.submit(new Runnable() {
			public void run() {
				final Bitmap bmp = getBitmap(url, requiredSize);
				if (bmp == null) {
					return;
				}
				memoryCache.put(url, bmp);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Example: a recycled view asks for A, then B; when A arrives the map
						// holds B, so only B's bitmap is shown.
						if (url.equals(imageViews.get(imageView))) {
							imageView.setImageBitmap(bmp);
						}
					}
				});
			}
		});
	}

	private Bitmap getBitmap(String url, int requiredSize) {
		File f = fileCache.getFile(url);
		Bitmap b = decodeFile(f, requiredSize);
		if (b != null) {
			return b;
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(6 * 1000);
			conn.setReadTimeout(6 * 1000);
			InputStream is = conn.getInputStream();
			// 先写到本线程的临时文件，写完再改名，同一网址的其他加载不会读到半个文件
			File part = new File(f.getPath() + "." + Thread.currentThread().getId());
			OutputStream os = new FileOutputStream(part);
			StreamTool.copyStream(is, os);
			os.close();
			is.close();
			part.renameTo(f);
			return decodeFile(f, requiredSize);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 按需要的尺寸缩小解码 */
	private Bitmap decodeFile(File f, int requiredSize) {
		if (!f.exists()) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getPath(), o);
		int scale = 1;
		// Halves while both sides stay at or above requiredSize: 1000x800 with requiredSize 200
		// gives scale 2, then 4, and stops at 125 < 200, decoding about 250x200.
		while (o.outWidth / scale / 2 >= requiredSize
				&& o.outHeight / scale / 2 >= requiredSize) {
			scale *= 2;
		}
		BitmapFactory.Options o2 = new BitmapFactory.Options();
		o2.inSampleSize = scale;
		return BitmapFactory.decodeFile(f.getPath(), o2);
	}
}
