/*
 * Adds to BaseEntity a result list of DDcouponRecode, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 兑换记录列表
 */
public class WeatherCouponRecode extends BaseEntity {
	private List<DDcouponRecode> result;

	public List<DDcouponRecode> getResult() {
		return result;
	}

	public void setResult(List<DDcouponRecode> result) {
		this.result = result;
	}
}
