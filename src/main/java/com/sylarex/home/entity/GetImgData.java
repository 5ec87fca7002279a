/*
 * Extends BaseEntity with a result list of ImgData; the list is stored and returned as given and
 * is null until set.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 广告图片列表 */
public class GetImgData extends BaseEntity {
	private List<ImgData> result;

	public List<ImgData> getResult() {
		return result;
	}

	public void setResult(List<ImgData> result) {
		this.result = result;
	}
}
