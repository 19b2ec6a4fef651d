/*
 * Holds a status code and a plain String message, the same shape as RegisterBean.
 */
package com.evvatec.tsxz.bean;

/**
 * 修改用户信息结果：msg 为提示文字
 */
public class SetUserInfoBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
