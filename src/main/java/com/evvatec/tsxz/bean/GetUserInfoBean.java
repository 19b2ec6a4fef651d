/*
 * Holds a status code and one user's profile as a single Msg object rather than a list. Every
 * profile field, including age, birthday and coordinates, is a String, and no setter checks or
 * converts its value, so a caller needing numbers or dates must parse them and handle null.
 */
package com.evvatec.tsxz.bean;

/**
 * 用户详细信息
 */
public class GetUserInfoBean {
	private int code;
	/**
	 * Null until setMsg is called; check getCode and this before reading profile fields.
	 */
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
	 * 非静态内部类，由 outer.new Msg() 创建
	 */
	public class Msg {
		/**
		 * Each Msg refers back to the GetUserInfoBean that created it, so holding a Msg keeps that
		 * holder reachable too.
		 */
		private String userid;
		private String tel;
		private String nickname;
		private String sex;
		private String userimg;
		private String useremail;
		/**
		 * Text, not a number; parse it before any arithmetic.
		 */
		private String userage;
		private String userjob;
		private String userlive;
		private String userschool;
		private String usertruename;
		private String userbronlocation;
		/**
		 * A second phone number kept apart from tel; nothing here checks the format of either.
		 */
		private String emergencytel;
		/**
		 * Longitude and latitude as text; Double.parseDouble throws on null or malformed text, so
		 * guard both before converting.
		 */
		private String lng;
		private String lat;
		private String udid;
		/**
		 * Kept in whatever form was set; nothing here parses it.
		 */
		private String userbirthday;

		public String getUserid() {
			return userid;
		}

		public void setUserid(String userid) {
			this.userid = userid;
		}

		public String getTel() {
			return tel;
		}

		public void setTel(String tel) {
			this.tel = tel;
		}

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

		public String getUserimg() {
			return userimg;
		}

		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}

		public String getUseremail() {
			return useremail;
		}

		public void setUseremail(String useremail) {
			this.useremail = useremail;
		}

		public String getUserage() {
			return userage;
		}

		public void setUserage(String userage) {
			this.userage = userage;
		}

		public String getUserjob() {
			return userjob;
		}

		public void setUserjob(String userjob) {
			this.userjob = userjob;
		}

		public String getUserlive() {
			return userlive;
		}

		public void setUserlive(String userlive) {
			this.userlive = userlive;
		}

		public String getUserschool() {
			return userschool;
		}

		public void setUserschool(String userschool) {
			this.userschool = userschool;
		}

		public String getUsertruename() {
			return usertruename;
		}

		public void setUsertruename(String usertruename) {
			this.usertruename = usertruename;
		}

		public String getUserbronlocation() {
			return userbronlocation;
		}

		public void setUserbronlocation(String userbronlocation) {
			this.userbronlocation = userbronlocation;
		}

		public String getEmergencytel() {
			return emergencytel;
		}

		public void setEmergencytel(String emergencytel) {
			this.emergencytel = emergencytel;
		}

		public String getLng() {
			return lng;
		}

		public void setLng(String lng) {
			this.lng = lng;
		}

		public String getLat() {
			return lat;
		}

		public void setLat(String lat) {
			this.lat = lat;
		}

		public String getUdid() {
			return udid;
		}

		public void setUdid(String udid) {
			this.udid = udid;
		}

		public String getUserbirthday() {
			return userbirthday;
		}

		public void setUserbirthday(String userbirthday) {
			this.userbirthday = userbirthday;
		}
	}
}
