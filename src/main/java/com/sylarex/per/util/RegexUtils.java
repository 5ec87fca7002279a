/*
 * Checks a phone number against one precompiled pattern. A null input returns false instead of
 * throwing.
 */
package com.sylarex.per.util;

import java.util.regex.Pattern;

/**
 * 格式验证
 */
public class RegexUtils {
	// 大陆手机号：1开头的11位数字
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
