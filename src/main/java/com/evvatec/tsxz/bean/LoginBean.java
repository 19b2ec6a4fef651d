/*
 * Holds a status code and a static Msg that carries only the user id as text.
 */
package com.evvatec.tsxz.bean;

/**
 * 登录结果：msg 为 {userid}
 */
public class LoginBean {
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

	/**
	 * Msg stays null until setMsg is called, so check it before calling getUserid.
	 */
	public static class Msg {
		private String userid;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}
	}
}
