/*
 * Plain holder for one claim log entry, covering who claimed, when, the reward amount and any
 * coupon code.
 */
package com.sylarex.advert.entity;

/** 广告投放日志 */
public class AdvPutLogData {
	/** 优惠券号，人民币奖励为空 */
	private String code;
	/** 奖励金额 */
	private double qg_price;
	/** 领取人的多多号 */
	private String dd;
	/** 领取时间 */
	private String crdate_time;
	/** 领取人的头像 */
	private String tx_url;

	/**
	 * May be empty for cash rewards, per the field note, so callers should not rely on it being
	 * set.
	 */
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * A double, so the reward amount can have a fractional part.
	 */
	public double getQg_price() {
		return qg_price;
	}

	public void setQg_price(double qg_price) {
		this.qg_price = qg_price;
	}

	public String getDd() {
		return dd;
	}

	public void setDd(String dd) {
		this.dd = dd;
	}

	public String getCrdate_time() {
		return crdate_time;
	}

	public void setCrdate_time(String crdate_time) {
		this.crdate_time = crdate_time;
	}

	public String getTx_url() {
		return tx_url;
	}

	public void setTx_url(String tx_url) {
		this.tx_url = tx_url;
	}
}
