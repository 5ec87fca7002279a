/*
 * Reads and writes string, boolean and int values in the app's default SharedPreferences, and
 * derives a salted SHA-256 hex digest for passwords.
 */
package com.sylarex.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.MessageDigest;

/**
 * 默认SharedPreferences的读写
 */
public class PreferencesUtils {

	private static SharedPreferences get(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * commit writes synchronously, so a value saved here is visible to the next read, for example
	 * the release values read by the publish page.
	 */
	public static void putString(Context context, String key, String value) {
		get(context).edit().putString(key, value).commit();
	}

	/** 未保存时返回null */
	public static String getString(Context context, String key) {
		return get(context).getString(key, null);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		get(context).edit().putBoolean(key, value).commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defaultValue) {
		return get(context).getBoolean(key, defaultValue);
	}

	public static void putInt(Context context, String key, int value) {
		get(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key reads as 0, which cannot be told apart from a stored 0.
		return get(context).getInt(key, 0);
	}

	/** 保存在"psd"中的密码：以用户id加盐的SHA-256摘要（十六进制），不存明文 */
	public static String digest(String userid, String password) {
		try {
			StringBuilder hex = new StringBuilder();
			// The digest is taken over the UTF-8 bytes of userid, a colon, then password, so user
			// "7" with password "abc" hashes "7:abc".
			for (byte b : MessageDigest.getInstance("SHA-256").digest(
					(userid + ":" + password).getBytes("UTF-8"))) {
				// Each byte becomes two lowercase hex digits, with -1 becoming "ff", giving 64
				// characters in all.
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (Exception e) {
			// Failures are rethrown unchecked instead of returning a value that would not match a
			// stored digest.
			throw new IllegalStateException(e);
		}
	}
}
