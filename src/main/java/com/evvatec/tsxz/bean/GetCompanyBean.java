/*
 * Holder for the service-point reply: an int code and a list of Msg entries with name, address,
 * phone, type and position. All Msg fields are strings, so coordinates must be parsed before
 * numeric use.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 沿途服务点
 */
public class GetCompanyBean {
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
	 * 非静态内部类，由 outer.new Msg() 创建
	 */
	public class Msg {
		/**
		 * As an inner class, each Msg keeps the GetCompanyBean it was made with reachable.
		 */
		private String companyname;
		private String companyaddr;
		private String companytel;
		private String companytype;
		private String companylat;
		private String companylng;

		public String getCompanyname() {
			return companyname;
		}

		public void setCompanyname(String companyname) {
			this.companyname = companyname;
		}

		public String getCompanyaddr() {
			return companyaddr;
		}

		public void setCompanyaddr(String companyaddr) {
			this.companyaddr = companyaddr;
		}

		public String getCompanytel() {
			return companytel;
		}

		public void setCompanytel(String companytel) {
			this.companytel = companytel;
		}

		public String getCompanytype() {
			return companytype;
		}

		public void setCompanytype(String companytype) {
			this.companytype = companytype;
		}

		public String getCompanylat() {
			return companylat;
		}

		public void setCompanylat(String companylat) {
			this.companylat = companylat;
		}

		public String getCompanylng() {
			return companylng;
		}

		public void setCompanylng(String companylng) {
			this.companylng = companylng;
		}
	}
}
