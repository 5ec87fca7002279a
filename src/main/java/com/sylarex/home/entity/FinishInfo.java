/*
 * Plain holder of three values from a reward response: an int id, a money sum kept as a double,
 * and an int flag, all 0 until set.
 */
package com.sylarex.home.entity;

/** 倒计时结束领取的奖励 */
public class FinishInfo {
	private int price_id;
	private double sum_money;
	private int flag;

	public int getPrice_id() {
		return price_id;
	}

	public void setPrice_id(int price_id) {
		this.price_id = price_id;
	}

	public double getSum_money() {
		return sum_money;
	}

	public void setSum_money(double sum_money) {
		this.sum_money = sum_money;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}
}
