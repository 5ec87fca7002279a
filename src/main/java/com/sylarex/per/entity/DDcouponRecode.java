/*
 * A plain holder for one coupon redemption record: its id, the advert name, picture URL and coupon
 * code, the face value as a double and the redemption time as an unparsed string.
 * WeatherCouponRecode carries a list of them.
 */
package com.sylarex.per.entity;

/**
 * 优惠券兑换记录
 */
public class DDcouponRecode {
	/** 记录id */
	private int id;
	/** 广告名称 */
	private String tg_name;
	/** 面值 */
	private double qg_price;
	/** 券号 */
	private String code;
	/** 兑换时间 */
	private String crdate_time;
	/** 广告图片 */
	private String url;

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

	public double getQg_price() {
		return qg_price;
	}

	public void setQg_price(double qg_price) {
		this.qg_price = qg_price;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCrdate_time() {
		return crdate_time;
	}

	public void setCrdate_time(String crdate_time) {
		this.crdate_time = crdate_time;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
