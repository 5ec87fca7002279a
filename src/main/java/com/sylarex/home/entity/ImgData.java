/*
 * Holds a single url string; nothing here validates or resolves it.
 */
package com.sylarex.home.entity;

/** 广告图片 */
public class ImgData {
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
