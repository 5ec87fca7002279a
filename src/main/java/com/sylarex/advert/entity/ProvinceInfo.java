/*
 * Holds a province id and name; the id is a string, not a number.
 */
package com.sylarex.advert.entity;

/** 省份 */
public class ProvinceInfo {
	/** 省份ID */
	private String provinceid;
	/** 省份名称 */
	private String province;

	public String getProvinceid() {
		return provinceid;
	}

	public void setProvinceid(String provinceid) {
		this.provinceid = provinceid;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
