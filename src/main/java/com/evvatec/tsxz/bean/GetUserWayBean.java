/*
 * Holds a status code and the list of ways, each a static Msg with id, name, image, begin and end
 * times, a bmtime, a qxstatus and an isdelete value. All values are strings, so any check on a
 * status value has to compare or parse text. Both classes implement Serializable, and Msg is
 * static, so a Msg can be serialized without its holder.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 已报名线路列表
 */
public class GetUserWayBean implements Serializable {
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

	public static class Msg implements Serializable {
		private String wayid;
		private String wayname;
		private String wayimg;
		/**
		 * Begin and end are separate strings; nothing here checks that begin comes before end.
		 */
		private String begintime;
		private String endtime;
		private String bmtime;
		private String qxstatus;
		/**
		 * Kept as the text that was set; nothing here interprets it.
		 */
		private String isdelete;

		public String getWayid() {
			return wayid;
		}

		public void setWayid(String wayid) {
			this.wayid = wayid;
		}

		public String getWayname() {
			return wayname;
		}

		public void setWayname(String wayname) {
			this.wayname = wayname;
		}

		public String getWayimg() {
			return wayimg;
		}

		public void setWayimg(String wayimg) {
			this.wayimg = wayimg;
		}

		public String getBegintime() {
			return begintime;
		}

		public void setBegintime(String begintime) {
			this.begintime = begintime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getBmtime() {
			return bmtime;
		}

		public void setBmtime(String bmtime) {
			this.bmtime = bmtime;
		}

		public String getQxstatus() {
			return qxstatus;
		}

		public void setQxstatus(String qxstatus) {
			this.qxstatus = qxstatus;
		}

		public String getIsdelete() {
			return isdelete;
		}

		public void setIsdelete(String isdelete) {
			this.isdelete = isdelete;
		}
	}
}
