/*
 * Holder for news categories: an int code and a list of id-name pairs.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 骑行资讯分类
 */
public class GetNewsCateBean {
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

	/**
	 * Serializable while the outer class is not; being static, one category can go into a Bundle
	 * alone, without an outer reference.
	 */
	public static class Msg implements Serializable {
		/**
		 * A string, so ids compare with equals, not ==.
		 */
		private String newstypeid;
		private String newstypename;

		public String getNewstypeid() {
			return newstypeid;
		}

		public void setNewstypeid(String newstypeid) {
			this.newstypeid = newstypeid;
		}

		public String getNewstypename() {
			return newstypename;
		}

		public void setNewstypename(String newstypename) {
			this.newstypename = newstypename;
		}
	}
}
