/*
 * A plain holder for one coupon: its id, code, advert name and picture URL, plus the face value as
 * a double. The time it was got and its validity are both kept as unparsed strings. WeatherCoupon
 * wraps a list of these.
 */
package com.sylarex.per.entity;

/**
 * 多多券（优惠券）
 */
public class DDCoupon {
	/** 优惠券id */
	private int id;
	/** 券号 */
	private String code;
	/** 广告名称 */
	private String tg_name;
	/** 广告图片 */
	private String url;
	/** 面值 */
	private double qg_price;
	/** 获得时间 */
	private String crdate_time;
	/** 有效期 */
	private String j_time;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getTg_name() {
		return tg_name;
	}

	public void setTg_name(String tg_name) {
		this.tg_name = tg_name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * A double, so text built from it shows a trailing .0, and a face of 5 reads 5.0.
	 */
	public double getQg_price() {
		return qg_price;
	}

	public void setQg_price(double qg_price) {
		this.qg_price = qg_price;
	}

	public String getCrdate_time() {
		return crdate_time;
	}

	public void setCrdate_time(String crdate_time) {
		this.crdate_time = crdate_time;
	}

	public String getJ_time() {
		return j_time;
	}

	public void setJ_time(String j_time) {
		this.j_time = j_time;
	}
}
