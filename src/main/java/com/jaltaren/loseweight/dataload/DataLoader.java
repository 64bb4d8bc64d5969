/*
 * Fetches a URL's body as an InputStream, preferring a local copy in the file that FileDataCache
 * maps from the URL. getData stores that file in a field. When a connection exists, it serves the
 * copy unless the copy is older than the timeout for the current network, in which case
 * getDataFromWeb re-downloads into it. Offline it serves any existing copy, and getDataNoCacahe
 * returns the live connection stream without caching.
 */
package com.jaltaren.loseweight.dataload;

import android.content.Context;

import com.jaltaren.loseweight.cache.FileDataCache;
import com.jaltaren.loseweight.util.ConnectInternet;
import com.jaltaren.loseweight.util.StreamTool;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DataLoader {
	/**
	 * Cache ages are in milliseconds, 300000 for Wi-Fi and 1800000 for mobile, checked against now
	 * minus the file's lastModified.
	 */
	public static final int CONFIG_CACHE_WIFI_TIMEOUT = 5 * 60 * 1000;
	public static final int CONFIG_CACHE_MOBILE_TIMEOUT = 30 * 60 * 1000;

	private FileDataCache fileDataCache;
	private File file = null;
	private Context context = null;

	public DataLoader(Context context) {
		this.context = context;
		fileDataCache = new FileDataCache(context);
	}

	public InputStream getData(String pathOrUrl) throws Exception {
		InputStream inputStream = null;

		if (pathOrUrl == null) {
			return inputStream;
		}

		file = fileDataCache.getFile(pathOrUrl);

		if (ConnectInternet.isConnectInternet(context)) {
			long timeDifference;
			if ((file.exists()) && (file.isFile())) {
				timeDifference = System.currentTimeMillis()
						- file.lastModified();

				// A modification time ahead of the device clock gives a negative age, which
				// returns null instead of the copy or a download.
				if (timeDifference < 0) {
					inputStream = null;
				} else if ((ConnectInternet.isWifiConnected(context))
						&& (timeDifference > CONFIG_CACHE_WIFI_TIMEOUT)) {
					inputStream = getDataFromWeb(pathOrUrl);
				} else if ((ConnectInternet.isMobileConnected(context))
						&& (timeDifference > CONFIG_CACHE_MOBILE_TIMEOUT)) {
					inputStream = getDataFromWeb(pathOrUrl);
				}  else {
					inputStream = new FileInputStream(file);
				}
			} else {
				inputStream = getDataFromWeb(pathOrUrl);
			}

		} else if ((file.exists()) && (file.isFile())) {  // no internet
			inputStream = new FileInputStream(file);
		}

		return inputStream;
	}

	/**
	 * Downloads into the file picked by the last getData call and returns a stream over that saved
	 * copy, not the network stream. The download goes to a part file that replaces the cached one
	 * only once whole, so a failed copy throws and leaves no truncated cache behind.
	 */
	public InputStream getDataFromWeb(String pathOrUrl) throws Exception {

		URL url = new URL(pathOrUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("GET");
		conn.setConnectTimeout(6 * 1000);
		InputStream inputStream = conn.getInputStream();
		File part = new File(file.getPath() + ".part");
		OutputStream outstream = new FileOutputStream(part);
		try {
			StreamTool.copyStream(inputStream, outstream);
		} finally {
			outstream.close();
			inputStream.close();
		}
		part.renameTo(file);
		return new FileInputStream(file);
	}
	
	public InputStream getDataNoCacahe(String pathOrUrl) throws Exception {
		InputStream inputStream = null;
		if (pathOrUrl == null) {
			return inputStream;
		}
		
		// Offline this returns null rather than throwing, and nothing is written to disk.
		if(ConnectInternet.isConnectInternet(context)){
			URL url = new URL(pathOrUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(6 * 1000);
			inputStream = conn.getInputStream();
		}
		return inputStream;
	}
}
