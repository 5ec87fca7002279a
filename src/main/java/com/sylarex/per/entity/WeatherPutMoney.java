/*
 * Adds to BaseEntity a result list of PutMoney, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 可充值账户列表
 */
public class WeatherPutMoney extends BaseEntity {
	private List<PutMoney> result;

	public List<PutMoney> getResult() {
		return result;
	}

	public void setResult(List<PutMoney> result) {
		this.result = result;
	}
}
