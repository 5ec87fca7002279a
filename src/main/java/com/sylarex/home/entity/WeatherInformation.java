/*
 * Extends BaseEntity with a result list of Information records, the same type InformationAdapter
 * displays.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 公告列表 */
public class WeatherInformation extends BaseEntity {
	private List<Information> result;

	public List<Information> getResult() {
		return result;
	}

	public void setResult(List<Information> result) {
		this.result = result;
	}
}
