/*
 * Static helpers for request credentials: an MD5 hex digest, a key produced by native code from
 * the "lean" library loaded at class initialisation, and an HTTP Basic authorization header value.
 */
package com.jaltaren.loseweight.utils;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Encryption {


	private static String TAG =Encryption.class.getSimpleName();

	static {
		System.loadLibrary("lean");
	}

	public static String md5(String key) {
		String ret = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");

			messageDigest.update(key.getBytes());

			byte[] bytes = messageDigest.digest();

			StringBuilder stringBuilder = new StringBuilder();

			for (byte b : bytes) {
				// Masks each byte to an unsigned value and left-pads it to two digits, so 0x0A
				// gives "a" then "0a". The digest therefore always has 32 lowercase hex
				// characters.
				String hex = Integer.toHexString(0xFF & b);
				if (hex.length() < 2) {
					stringBuilder.append(0);
				}
				stringBuilder.append(hex);
			}

			ret = stringBuilder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();

		}

		return ret;
	}

	/**
	 * Synchronized so only one thread enters the native call at a time.
	 */
	public static synchronized String getKey(String publicKey) {
		return genKeyOnNative(publicKey);
	}

	public static native String genKeyOnNative(String publicKey);

	public static String basicAuth(String appId, String appKey) {
		String ret = appId + ":" + appKey;
		// NO_WRAP: no line breaks or trailing newline inside the returned header value.
		ret = new String(Base64.encode(ret.getBytes(), Base64.NO_WRAP));
		
		return "Basic " + ret;
	}
}
