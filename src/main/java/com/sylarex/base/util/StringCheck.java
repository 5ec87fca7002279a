/*
 * Labels a reward type name: 优惠券 gets a merchant-use note, and any other name gets a withdrawable
 * note.
 */
package com.sylarex.base.util;

public class StringCheck {
	public static String stringCheck(String target) {
		String resultString = target;
		if ("优惠券".equals(target)) {
			resultString = "优惠券(到商家使用)";
		} else {
			resultString = resultString+"(可提现)";
		}
		return resultString;
	}
}
