/*
 * Holds a status code and the list of road-book segments for a whole way. Each Msg carries its
 * route and way ids, a parent id, a day number, begin and end names, cities, provinces and
 * coordinates, a trackset string and one nested Routedesc with a title and content. Msg and
 * Routedesc are both non-static inner classes, so each object keeps a reference to the one
 * enclosing it.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 整条线路的路书（离线下载）
 */
public class GetWayBookBean {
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
		 * Every value is text, coordinates included; convert before any numeric use and expect
		 * null for fields never set.
		 */
		private String addtime;
		private String begincity;
		/**
		 * The begin point is a latitude and longitude pair; the end point uses the same pair of
		 * names with end.
		 */
		private String beginlat;
		private String beginlng;
		private String beginprovince;
		private String beginroutename;
		private String daynum;
		private String endcity;
		private String endlat;
		private String endlng;
		private String endprovince;
		private String endroutename;
		/**
		 * Stored as given; nothing here links it to another Msg.
		 */
		private String parentid;
		private String routeid;
		/**
		 * Kept as one string; anything structured inside it must be parsed by the reader.
		 */
		private String trackset;
		private String wayid;
		/**
		 * Stays null until setRoutedesc is called; check it before reading title or content.
		 */
		private Routedesc routedesc;

		public String getAddtime() {
			return addtime;
		}

		public void setAddtime(String addtime) {
			this.addtime = addtime;
		}

		public String getBegincity() {
			return begincity;
		}

		public void setBegincity(String begincity) {
			this.begincity = begincity;
		}

		public String getBeginlat() {
			return beginlat;
		}

		public void setBeginlat(String beginlat) {
			this.beginlat = beginlat;
		}

		public String getBeginlng() {
			return beginlng;
		}

		public void setBeginlng(String beginlng) {
			this.beginlng = beginlng;
		}

		public String getBeginprovince() {
			return beginprovince;
		}

		public void setBeginprovince(String beginprovince) {
			this.beginprovince = beginprovince;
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

		public String getEndcity() {
			return endcity;
		}

		public void setEndcity(String endcity) {
			this.endcity = endcity;
		}

		public String getEndlat() {
			return endlat;
		}

		public void setEndlat(String endlat) {
			this.endlat = endlat;
		}

		public String getEndlng() {
			return endlng;
		}

		public void setEndlng(String endlng) {
			this.endlng = endlng;
		}

		public String getEndprovince() {
			return endprovince;
		}

		public void setEndprovince(String endprovince) {
			this.endprovince = endprovince;
		}

		public String getEndroutename() {
			return endroutename;
		}

		public void setEndroutename(String endroutename) {
			this.endroutename = endroutename;
		}

		public String getParentid() {
			return parentid;
		}

		public void setParentid(String parentid) {
			this.parentid = parentid;
		}

		public String getRouteid() {
			return routeid;
		}

		public void setRouteid(String routeid) {
			this.routeid = routeid;
		}

		public String getTrackset() {
			return trackset;
		}

		public void setTrackset(String trackset) {
			this.trackset = trackset;
		}

		public String getWayid() {
			return wayid;
		}

		public void setWayid(String wayid) {
			this.wayid = wayid;
		}

		/**
		 * Returns the nested object itself, not a copy, so changes made through it show in this
		 * Msg.
		 */
		public Routedesc getRoutedesc() {
			return routedesc;
		}

		public void setRoutedesc(Routedesc routedesc) {
			this.routedesc = routedesc;
		}

		/**
		 * 非静态内部类，由 msg.new Routedesc() 创建
		 */
		public class Routedesc {
			private String addtime;
			private String content;
			private String routedescid;
			/**
			 * A routeid of its own, separate from the routeid of the Msg holding it; nothing here
			 * keeps the two equal.
			 */
			private String routeid;
			private String title;

			public String getAddtime() {
				return addtime;
			}

			public void setAddtime(String addtime) {
				this.addtime = addtime;
			}

			public String getContent() {
				return content;
			}

			public void setContent(String content) {
				this.content = content;
			}

			public String getRoutedescid() {
				return routedescid;
			}

			public void setRoutedescid(String routedescid) {
				this.routedescid = routedescid;
			}

			public String getRouteid() {
				return routeid;
			}

			public void setRouteid(String routeid) {
				this.routeid = routeid;
			}

			public String getTitle() {
				return title;
			}

			public void setTitle(String title) {
				this.title = title;
			}
		}
	}
}
