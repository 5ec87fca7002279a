/*
 * Wraps the city list under result, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 城市列表 */
public class GetCityInfo extends BaseEntity {
	/** 城市 */
	private List<CityData> result;

	public List<CityData> getResult() {
		return result;
	}

	public void setResult(List<CityData> result) {
		this.result = result;
	}
}
