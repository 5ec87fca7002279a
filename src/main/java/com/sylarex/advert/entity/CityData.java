/*
 * Holds a single city name.
 */
package com.sylarex.advert.entity;

/** 城市 */
public class CityData {
	/** 城市名称 */
	private String city;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
