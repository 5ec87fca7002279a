/*
 * Wraps the advert claim log entries under result, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 广告投放日志列表 */
public class AdvPutLog extends BaseEntity {
	/** 投放日志 */
	private List<AdvPutLogData> result;

	public List<AdvPutLogData> getResult() {
		return result;
	}

	public void setResult(List<AdvPutLogData> result) {
		this.result = result;
	}
}
