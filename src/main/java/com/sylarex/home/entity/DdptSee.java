/*
 * A plain holder for one advertisement record, with getters and setters only and no validation.
 * Weather and WeatherAll carry lists of these records. Numeric fields default to 0 and string
 * fields to null when never set.
 */
package com.sylarex.home.entity;

/** 首页广告列表的一条广告 */
public class DdptSee {
	private int id;
	private int status;
	private int numberof;
	private int p_id;
	private int u_id;
	private int sj_userid;
	private String tg_name;
	/**
	 * Kept as a double, so amounts are binary floating-point values, not exact decimals.
	 */
	private double price;
	private String p_name;
	private int clicks;
	private String address;
	/**
	 * Held as a plain string; no date parsing happens here.
	 */
	private String k_time;
	/**
	 * Stored exactly as given; nothing here checks its form.
	 */
	private String advert_url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getNumberof() {
		return numberof;
	}

	public void setNumberof(int numberof) {
		this.numberof = numberof;
	}

	public int getP_id() {
		return p_id;
	}

	public void setP_id(int p_id) {
		this.p_id = p_id;
	}

	public int getU_id() {
		return u_id;
	}

	public void setU_id(int u_id) {
		this.u_id = u_id;
	}

	public int getSj_userid() {
		return sj_userid;
	}

	public void setSj_userid(int sj_userid) {
		this.sj_userid = sj_userid;
	}

	public String getTg_name() {
		return tg_name;
	}

	public void setTg_name(String tg_name) {
		this.tg_name = tg_name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public int getClicks() {
		return clicks;
	}

	public void setClicks(int clicks) {
		this.clicks = clicks;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getK_time() {
		return k_time;
	}

	public void setK_time(String k_time) {
		this.k_time = k_time;
	}

	public String getAdvert_url() {
		return advert_url;
	}

	public void setAdvert_url(String advert_url) {
		this.advert_url = advert_url;
	}
}
