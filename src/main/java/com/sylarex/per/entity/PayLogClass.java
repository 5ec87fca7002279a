/*
 * Adds to BaseEntity a result list of PayLogData records, which stays null until setResult is
 * called.
 */
package com.sylarex.per.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/**
 * 充值记录列表
 */
public class PayLogClass extends BaseEntity {
	private List<PayLogData> result;

	public List<PayLogData> getResult() {
		return result;
	}

	public void setResult(List<PayLogData> result) {
		this.result = result;
	}
}
