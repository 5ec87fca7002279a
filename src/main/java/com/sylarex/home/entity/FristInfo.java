/*
 * Holds one int, second, which is 0 until set.
 */
package com.sylarex.home.entity;

/** 广告倒计时秒数 */
public class FristInfo {
	private int second;

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
