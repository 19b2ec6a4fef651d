/*
 * Holds a status code and a list of name and telephone pairs, each a static Msg.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 线路的求助电话
 */
public class GetSosHelpPhone {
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
		private String name;
		/**
		 * Kept as text, so leading zeros and symbols stay exactly as given.
		 */
		private String telephone;

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getTelephone() {
			return telephone;
		}

		public void setTelephone(String telephone) {
			this.telephone = telephone;
		}
	}
}
