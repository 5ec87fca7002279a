/*
 * Holds a pricing-method id and display name, both kept as strings.
 */
package com.sylarex.advert.entity;

/** 价格方式 */
public class PriceType {
	/** 价格方式ID */
	private String id;
	/** 价格方式名称 */
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
