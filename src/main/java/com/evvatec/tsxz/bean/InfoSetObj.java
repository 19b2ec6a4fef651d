/*
 * Read-only pair of a title and an int resource id, both fixed by the constructor.
 */
package com.evvatec.tsxz.bean;

/**
 * 个人中心列表的一项：标题与左侧图标
 */
public class InfoSetObj {
	private String title;
	private int resId;

	public InfoSetObj(String title, int resId) {
		this.title = title;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public int getResId() {
		return resId;
	}
}
