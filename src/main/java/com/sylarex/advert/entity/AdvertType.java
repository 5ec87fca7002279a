/*
 * Holds an advert type id and display name, both kept as strings.
 */
package com.sylarex.advert.entity;

/** 广告类型 */
public class AdvertType {
	/** 类型ID */
	private String id;
	/** 类型名称 */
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
