/*
 * One announcement with title, content and creation time, all strings. InformationAdapter shows
 * the title and crdate_time in each row; content is not read there.
 */
package com.sylarex.home.entity;

/** 公告 */
public class Information {
	private String title;
	private String content;
	private String crdate_time;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrdate_time() {
		return crdate_time;
	}

	public void setCrdate_time(String crdate_time) {
		this.crdate_time = crdate_time;
	}
}
