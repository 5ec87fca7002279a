/*
 * Holds the name of one uploaded advert image.
 */
package com.sylarex.advert.entity;

/** 已上传的广告图片 */
public class AdvImgList {
	/** 图片名 */
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
