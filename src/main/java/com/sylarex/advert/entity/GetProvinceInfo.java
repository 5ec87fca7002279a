/*
 * Wraps the province list under result, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 省份列表 */
public class GetProvinceInfo extends BaseEntity {
	/** 省份 */
	private List<ProvinceInfo> result;

	public List<ProvinceInfo> getResult() {
		return result;
	}

	public void setResult(List<ProvinceInfo> result) {
		this.result = result;
	}
}
