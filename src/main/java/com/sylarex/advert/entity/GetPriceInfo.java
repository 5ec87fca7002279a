/*
 * Wraps the selectable price amounts under result, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 发布面额列表 */
public class GetPriceInfo extends BaseEntity {
	/** 面额 */
	private List<PriceData> result;

	public List<PriceData> getResult() {
		return result;
	}

	public void setResult(List<PriceData> result) {
		this.result = result;
	}
}
