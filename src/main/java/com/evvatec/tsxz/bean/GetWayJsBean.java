/*
 * Holds a status code and one Msg whose only field, wayinfo, carries the way's introduction as a
 * single string.
 */
package com.evvatec.tsxz.bean;

/**
 * 线路介绍
 */
public class GetWayJsBean {
	private int code;
	private Msg msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public Msg getMsg() {
		return msg;
	}

	public void setMsg(Msg msg) {
		this.msg = msg;
	}

	public static class Msg {
		private String wayinfo;

		public String getWayinfo() {
			return wayinfo;
		}

		public void setWayinfo(String wayinfo) {
			this.wayinfo = wayinfo;
		}
	}
}
