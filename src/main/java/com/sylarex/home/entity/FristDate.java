/*
 * Extends BaseEntity and adds one result field holding a FristInfo; it has no logic.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

/** 广告倒计时 */
public class FristDate extends BaseEntity {
	private FristInfo result;

	public FristInfo getResult() {
		return result;
	}

	public void setResult(FristInfo result) {
		this.result = result;
	}
}
