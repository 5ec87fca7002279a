/*
 * Encodes bytes to Base64 text using Android's encoder.
 */
package com.sylarex.base.util;

import android.util.Base64;

/**
 * base64编码，按行输出（每行76个字符），后台按MIME格式解码
 */
public class Base64Coder {
	public static String encodeLines(byte[] in) {
		// DEFAULT keeps the trailing "=" padding.
		return Base64.encodeToString(in, Base64.DEFAULT);
	}
}
