/*
 * Holds an industry id and display name, both kept as strings.
 */
package com.sylarex.advert.entity;

/** 行业类型 */
public class IndustryType {
	/** 行业ID */
	private String id;
	/** 行业名称 */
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
