/*
 * Holds one row's icon resource id, title and value; being Serializable, it can go into a Bundle
 * as is.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;

/**
 * 个人信息列表一行的内容：图标、标题、值
 */
public class Bean implements Serializable {
	private int resId;
	private String title;
	private String value;

	public int getResId() {
		return resId;
	}

	public void setResId(int resId) {
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
