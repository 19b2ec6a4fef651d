/*
 * Holds a status code and the list of ways; each static Msg has an id, a name, an image, a
 * description and a list of Advisetime ranges with begin and end text. All three classes implement
 * Serializable, and the nested ones are static, so one item can be serialized on its own.
 */
package com.evvatec.tsxz.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 可报名线路列表，每条线路带建议出行日期
 */
public class GetWayInfoBean implements Serializable {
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
		private String waydesc;
		/**
		 * Stays null until setAdvisetime is called, so check it before iterating.
		 */
		private List<Advisetime> advisetime;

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

		public String getWaydesc() {
			return waydesc;
		}

		public void setWaydesc(String waydesc) {
			this.waydesc = waydesc;
		}

		public List<Advisetime> getAdvisetime() {
			return advisetime;
		}

		public void setAdvisetime(List<Advisetime> advisetime) {
			this.advisetime = advisetime;
		}

		/**
		 * 建议出行日期段
		 */
		public static class Advisetime implements Serializable {
			/**
			 * Both ends are text; nothing here checks that begintime precedes endtime.
			 */
			private String begintime;
			private String endtime;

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
		}
	}
}
