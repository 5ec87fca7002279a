/*
 * Wraps the list of published adverts under rows, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 广告管理列表 */
public class AdvManageData extends BaseEntity {
	/** 已发布的广告 */
	private List<AdvPutData> rows;

	/**
	 * Returns the stored list itself, which is null until it is set.
	 */
	public List<AdvPutData> getRows() {
		return rows;
	}

	public void setRows(List<AdvPutData> rows) {
		this.rows = rows;
	}
}
