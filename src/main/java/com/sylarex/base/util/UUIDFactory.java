/*
 * Produces a random UUID as 32 uppercase hex characters, with the hyphens removed.
 */
package com.sylarex.base.util;

import android.annotation.SuppressLint;

import java.util.UUID;

public class UUIDFactory {
	@SuppressLint("DefaultLocale")
	public static String getUUIDstr() throws Exception {
		UUID uuid = UUID.randomUUID();
		// 去掉生成uuid中的"-"并转为大写
		return uuid.toString().replaceAll("[-]", "").toUpperCase();
	}
}
