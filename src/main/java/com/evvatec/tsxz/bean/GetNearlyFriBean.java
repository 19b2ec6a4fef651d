/*
 * Holder for nearby riders: an int code and a list of Msg entries with nickname, sex, position,
 * distance and hxname, all as strings.
 */
package com.evvatec.tsxz.bean;

import java.util.List;

/**
 * 附近骑友
 */
public class GetNearlyFriBean {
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
		 * As an inner class, each Msg keeps a reference to the GetNearlyFriBean it belongs to.
		 */
		private String nickname;
		private String sex;
		private String lat;
		private String lng;
		/**
		 * Text, so sort only after parsing: as strings, "10" comes before "9".
		 */
		private String distance;
		private String hxname;

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getDistance() {
			return distance;
		}

		public void setDistance(String distance) {
			this.distance = distance;
		}

		public String getHxname() {
			return hxname;
		}

		public void setHxname(String hxname) {
			this.hxname = hxname;
		}
	}
}
