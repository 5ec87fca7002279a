/*
 * Adds to BaseEntity a result list of DDCoupon, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 多多券列表
 */
public class WeatherCoupon extends BaseEntity {
	private List<DDCoupon> result;

	public List<DDCoupon> getResult() {
		return result;
	}

	public void setResult(List<DDCoupon> result) {
		this.result = result;
	}
}
