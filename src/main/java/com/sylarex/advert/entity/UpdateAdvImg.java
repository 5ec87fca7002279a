/*
 * Wraps the uploaded image entries under rows, alongside whatever BaseEntity contributes.
 */
package com.sylarex.advert.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 广告图片列表 */
public class UpdateAdvImg extends BaseEntity {
	/** 已上传的图片 */
	private List<AdvImgList> rows;

	public List<AdvImgList> getRows() {
		return rows;
	}

	public void setRows(List<AdvImgList> rows) {
		this.rows = rows;
	}
}
