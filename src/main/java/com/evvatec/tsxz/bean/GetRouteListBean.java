/*
 * Holds a status code and the list of road-book segments, each with a route id, a start name and a
 * day number; the holder and Msg both implement Serializable.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 路书的分段列表
 */
public class GetRouteListBean implements Serializable {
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
	public class Msg implements Serializable {
		private String routeid;
		private String beginroutename;
		/**
		 * Day number as text; parse it before comparing numerically.
		 */
		private String daynum;

		public String getRouteid() {
			return routeid;
		}

		public void setRouteid(String routeid) {
			this.routeid = routeid;
		}

		public String getBeginroutename() {
			return beginroutename;
		}

		public void setBeginroutename(String beginroutename) {
			this.beginroutename = beginroutename;
		}

		public String getDaynum() {
			return daynum;
		}

		public void setDaynum(String daynum) {
			this.daynum = daynum;
		}
	}
}
