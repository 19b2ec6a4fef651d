/*
 * Pairs a news category object with the Fragment shown for it; both are fixed at construction and
 * returned as the same references.
 */
package com.evvatec.tsxz.bean;

import android.support.v4.app.Fragment;

/**
 * 资讯页的一项：分类（标签标题）与其页面
 */
public class QxItem {
	private GetNewsCateBean.Msg title;
	private Fragment fragment;

	public QxItem(GetNewsCateBean.Msg title, Fragment fragment) {
		this.title = title;
		this.fragment = fragment;
	}

	public GetNewsCateBean.Msg getTitle() {
		return title;
	}

	public Fragment getFragment() {
		return fragment;
	}
}
