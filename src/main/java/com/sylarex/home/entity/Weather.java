/*
 * Extends BaseEntity with a result list of DdptSee records, stored by reference and null until
 * set.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 浏览更多：一页广告 */
public class Weather extends BaseEntity {
	private List<DdptSee> result;

	public List<DdptSee> getResult() {
		return result;
	}

	public void setResult(List<DdptSee> result) {
		this.result = result;
	}
}
