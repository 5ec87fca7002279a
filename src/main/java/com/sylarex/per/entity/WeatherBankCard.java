/*
 * Adds to BaseEntity a result list of DDBankCard, which is null until setResult is called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 银行卡列表
 */
public class WeatherBankCard extends BaseEntity {
	private List<DDBankCard> result;

	public List<DDBankCard> getResult() {
		return result;
	}

	public void setResult(List<DDBankCard> result) {
		this.result = result;
	}
}
