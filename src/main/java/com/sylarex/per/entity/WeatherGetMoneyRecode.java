/*
 * Adds to BaseEntity a result list of GetMoneyRecord, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 提现记录列表
 */
public class WeatherGetMoneyRecode extends BaseEntity {
	private List<GetMoneyRecord> result;

	public List<GetMoneyRecord> getResult() {
		return result;
	}

	public void setResult(List<GetMoneyRecord> result) {
		this.result = result;
	}
}
