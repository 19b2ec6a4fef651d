/*
 * Holds one news-list response: an int status code and a list of static Msg items, each with an
 * id, a title and an add time, all kept as text.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 一个分类下的骑行资讯（News/getNewsList）
 */
public class GetNewsListBean {
	private int code;
	private List<Msg> msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<Msg> getMsg() {
		return msg;
	}

	public void setMsg(List<Msg> msg) {
		this.msg = msg;
	}

	public static class Msg {
		private String newsid;
		private String title;
		/** seconds since the epoch */
		private String addtime;

		public String getNewsid() {
			return newsid;
		}

		public void setNewsid(String newsid) {
			this.newsid = newsid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		/**
		 * Returns the stored text unchanged, so a caller that shows a date must parse it first and
		 * handle null.
		 */
		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}
	}
}
