/*
 * Plain holder for one published advert, with getter and setter pairs and no logic.
 */
package com.sylarex.advert.entity;

/** 已发布广告 */
public class AdvPutData {
	/** 广告ID */
	private int id;
	/** 推广名称 */
	private String tg_name;
	/** 状态：未发布、进行中、已停止 */
	private String status;
	/** 投放总金额 */
	private int maxprice_price;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTg_name() {
		return tg_name;
	}

	public void setTg_name(String tg_name) {
		this.tg_name = tg_name;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * An int, so unlike the double amounts elsewhere it carries no fractional part.
	 */
	public int getMaxprice_price() {
		return maxprice_price;
	}

	public void setMaxprice_price(int maxprice_price) {
		this.maxprice_price = maxprice_price;
	}
}
