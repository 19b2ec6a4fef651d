/*
 * Holds a status code and a static Msg whose code field is text and separate from the outer int
 * code.
 */
package com.evvatec.tsxz.bean;

/**
 * 发送验证码结果：msg 为 {code}
 */
public class SendCodeBean {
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
		private String code;

		public String getCode() {
			return code;
		}

		public void setCode(String code) {
			this.code = code;
		}
	}
}
