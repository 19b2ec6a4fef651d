/*
 * Holds three strings and an int completion value, set all at once through the four-argument
 * constructor or one at a time through the setters, and read back unchanged.
 */
package com.evvatec.tsxz.bean;

public class MissionBean {
	private String id;
	private String missionname;
	/**
	 * Stored as a String even though it sits beside numeric data, so sums or comparisons need
	 * parsing by the caller.
	 */
	private String jifen;
	/**
	 * Plain int, so an object made with the no-argument constructor reads 0 here until it is set.
	 */
	private int iscomplete;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMissionname() {
		return missionname;
	}

	public void setMissionname(String missionname) {
		this.missionname = missionname;
	}

	public String getJifen() {
		return jifen;
	}

	public void setJifen(String jifen) {
		this.jifen = jifen;
	}

	public int getIscomplete() {
		return iscomplete;
	}

	public void setIscomplete(int iscomplete) {
		this.iscomplete = iscomplete;
	}

	public MissionBean(String id, String missionname, String jifen, int iscomplete) {
		this.id = id;
		this.missionname = missionname;
		this.jifen = jifen;
		this.iscomplete = iscomplete;
	}

	public MissionBean() {
	}

}
