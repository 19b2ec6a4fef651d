/*
 * Data holder for one USER_INFO row: account, profile and location fields, nearly all stored as
 * strings, plus two primitive longs. UserInfoDao fills it through the 21-argument constructor when
 * reading and reads it back through the getters when binding. Because userid and latetime are
 * primitives they can never be null, and they default to 0 when not set.
 */
package com.evvatec.tsxz.dao;

import java.io.Serializable;

/**
 * An account remembered on the device (USER_INFO), also the logged-in user handed around in
 * Intents. Keyed by userid, so saving the same user again replaces the row. latetime is the last
 * login (ms), which picks the account for auto-login.
 */
public class UserInfo implements Serializable {

	/**
	 * A fixed value keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	// 用户ID
	private long userid;
	// 登录帐号
	private String acccount;
	// 密码
	private String password;
	// 昵称
	private String nickname;
	// 环信帐号
	private String hxname;
	// 头像
	private String userimg;
	// 性别
	private String sex;
	// 手机
	private String tel;
	// 紧急联系电话
	private String emergencytel;
	// 设备标识
	private String udid;
	// 年龄
	private String userage;
	// 生日
	private String userbirthday;
	// 出生地
	private String userbronlocation;
	// 邮箱
	private String useremail;
	// 职业
	private String userjob;
	// 居住地
	private String userlive;
	// 学校
	private String userschool;
	// 真实姓名
	private String usertruename;
	// 纬度
	private String lat;
	// 经度
	private String lng;
	// 最近一次登录时间
	private long latetime;

	/**
	 * Leaves userid and latetime at 0. Saving the object without setting them writes a row keyed 0
	 * with a last-login time of 0.
	 */
	public UserInfo() {
	}

	/**
	 * Only the key is set; the string fields stay null and are stored as NULL if the object is
	 * saved.
	 */
	public UserInfo(long userid) {
		this.userid = userid;
	}

	/**
	 * Parameter order follows the columns as UserInfoDao.readEntity passes them.
	 */
	public UserInfo(long userid, String acccount, String password, String nickname, String hxname, String userimg, String sex, String tel, String emergencytel, String udid, String userage, String userbirthday, String userbronlocation, String useremail, String userjob, String userlive, String userschool, String usertruename, String lat, String lng, long latetime) {
		// Argument order must match the column order in UserInfoDao, or values land in the wrong
		// fields with no error, since most of them are Strings.
		this.userid = userid;
		this.acccount = acccount;
		this.password = password;
		this.nickname = nickname;
		this.hxname = hxname;
		this.userimg = userimg;
		this.sex = sex;
		this.tel = tel;
		this.emergencytel = emergencytel;
		this.udid = udid;
		this.userage = userage;
		this.userbirthday = userbirthday;
		this.userbronlocation = userbronlocation;
		this.useremail = useremail;
		this.userjob = userjob;
		this.userlive = userlive;
		this.userschool = userschool;
		this.usertruename = usertruename;
		this.lat = lat;
		this.lng = lng;
		this.latetime = latetime;
	}

	/**
	 * Never null: UserInfoDao.getKey boxes this value, so every UserInfo has a key, 0 when unset.
	 */
	public long getUserid() {
		return userid;
	}

	public void setUserid(long userid) {
		this.userid = userid;
	}

	public String getAcccount() {
		return acccount;
	}

	public void setAcccount(String acccount) {
		this.acccount = acccount;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHxname() {
		return hxname;
	}

	public void setHxname(String hxname) {
		this.hxname = hxname;
	}

	public String getUserimg() {
		return userimg;
	}

	public void setUserimg(String userimg) {
		this.userimg = userimg;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getEmergencytel() {
		return emergencytel;
	}

	public void setEmergencytel(String emergencytel) {
		this.emergencytel = emergencytel;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getUserage() {
		return userage;
	}

	public void setUserage(String userage) {
		this.userage = userage;
	}

	public String getUserbirthday() {
		return userbirthday;
	}

	public void setUserbirthday(String userbirthday) {
		this.userbirthday = userbirthday;
	}

	public String getUserbronlocation() {
		return userbronlocation;
	}

	public void setUserbronlocation(String userbronlocation) {
		this.userbronlocation = userbronlocation;
	}

	public String getUseremail() {
		return useremail;
	}

	public void setUseremail(String useremail) {
		this.useremail = useremail;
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

	public String getLat() {
		return lat;
	}

	/**
	 * Latitude and longitude are kept as strings and never parsed here; any number format is
	 * stored exactly as given.
	 */
	public void setLat(String lat) {
		this.lat = lat;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	/**
	 * Primitive, so when the value was never set the comparison sees 0, which sorts before every
	 * real login time.
	 */
	public long getLatetime() {
		return latetime;
	}

	public void setLatetime(long latetime) {
		this.latetime = latetime;
	}

}
