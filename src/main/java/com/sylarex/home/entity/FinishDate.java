/*
 * Extends BaseEntity and adds one result field holding a FinishInfo; it has no logic.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

/** 领取奖励的结果 */
public class FinishDate extends BaseEntity {
	private FinishInfo result;

	public FinishInfo getResult() {
		return result;
	}

	public void setResult(FinishInfo result) {
		this.result = result;
	}
}
