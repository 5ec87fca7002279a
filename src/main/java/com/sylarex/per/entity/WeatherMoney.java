/*
 * Adds to BaseEntity a result list of DDMoney, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 多多币列表
 */
public class WeatherMoney extends BaseEntity {
	private List<DDMoney> result;

	public List<DDMoney> getResult() {
		return result;
	}

	public void setResult(List<DDMoney> result) {
		this.result = result;
	}
}
