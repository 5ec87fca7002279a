/*
 * Extends BaseEntity with two separate DdptSee lists, image and app, each stored by reference and
 * null until its setter runs.
 */
package com.sylarex.home.entity;

import com.sylarex.base.util.BaseEntity;

import java.util.List;

/** 首页：图片广告和APP广告 */
public class WeatherAll extends BaseEntity {
	private List<DdptSee> image;
	private List<DdptSee> app;

	public List<DdptSee> getImage() {
		return image;
	}

	public void setImage(List<DdptSee> image) {
		this.image = image;
	}

	public List<DdptSee> getApp() {
		return app;
	}

	public void setApp(List<DdptSee> app) {
		this.app = app;
	}
}
