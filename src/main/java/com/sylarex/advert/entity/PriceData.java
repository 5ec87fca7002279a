/*
 * Pairs a price amount with the number of seconds the advert is shown.
 */
package com.sylarex.advert.entity;

/** 发布面额 */
public class PriceData {
	/** 面额 */
	private double money;
	/** 广告展示秒数 */
	private int second;

	public double getMoney() {
		return money;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public int getSecond() {
		return second;
	}

	public void setSecond(int second) {
		this.second = second;
	}
}
