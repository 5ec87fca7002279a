/*
 * Holds one user coupon record as the merchant side sees it when coupons are taken back: the
 * record id, the advert it belongs to, its barcode, the price paid, a status code, the use time,
 * and the owning user's id and nickname. There is no logic; each setter overwrites its field
 * without checks, so zero, negative or null values are kept as given, and the time stays a raw
 * string.
 */
package com.sylarex.advert.entity;

/**
 * 
 * 
 * @Package com.sylarex.advert.entity
 * @ClassName: DDCouponRecordMeechants
 * @Description: TODO(DDCouponRecordMeechants)商户端优惠券回收实体类
 */
public class DDCouponRecordMeechants {

	/** 广告id */
	private int advert_id;
	/** 条形码 */
	private String code;
	/** 用户优惠券消费时间 */
	private String crdate_time;
	/** 用户优惠券信息ID */
	private int id;
	/** 购买的价格 */
	private int qg_price;
	/** 用户优惠券的状态 */
	private int status;
	/** 图片地址 */
	private int url;
	/** 用户ID */
	private int userid;
	/** 用户昵称 */
	private String username;

	public int getAdvert_id() {
		return advert_id;
	}

	public void setAdvert_id(int advert_id) {
		this.advert_id = advert_id;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getQg_price() {
		return qg_price;
	}

	public void setQg_price(int qg_price) {
		this.qg_price = qg_price;
	}

	/**
	 * The status is a bare int code; no allowed values are defined or checked here.
	 */
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUrl() {
		return url;
	}

	public void setUrl(int url) {
		this.url = url;
	}

	public int getUserid() {
		return userid;
	}

	public void setUserid(int userid) {
		this.userid = userid;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

}
