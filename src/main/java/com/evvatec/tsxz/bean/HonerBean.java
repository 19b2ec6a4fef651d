/*
 * Holds five strings (honor, userid, honorname, honorcondition and addtime) that are filled either
 * field by field through the setters or all at once through the five-argument constructor, and are
 * read back unchanged.
 */
package com.evvatec.tsxz.bean;

/**
 * 荣誉
 */
public class HonerBean {
	private String honor;
	private String userid;
	private String honorname;
	private String honorcondition;
	private String addtime;

	public String getHonor() {
		return honor;
	}

	public void setHonor(String honor) {
		this.honor = honor;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHonorname() {
		return honorname;
	}

	public void setHonorname(String honorname) {
		this.honorname = honorname;
	}

	public String getHonorcondition() {
		return honorcondition;
	}

	public void setHonorcondition(String honorcondition) {
		this.honorcondition = honorcondition;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	/**
	 * Leaves every field null, so callers using this form must set each value through the setters.
	 */
	public HonerBean() {
	}

	/**
	 * Arguments are positional and all Strings, so passing them in the wrong order still compiles;
	 * the order is honor, userid, honorname, honorcondition, addtime, matching the field order.
	 */
	public HonerBean(String honor, String userid, String honorname, String honorcondition, String addtime) {
		this.honor = honor;
		this.userid = userid;
		this.honorname = honorname;
		this.honorcondition = honorcondition;
		this.addtime = addtime;

	}

}
