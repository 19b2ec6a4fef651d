/*
 * Holds one segment row as route id, start name and day number text, plus an isClick flag. The
 * fields are public, so direct writes bypass the setters; setClick and isClick use that same flag.
 */
package com.evvatec.tsxz.bean;

/**
 * 路书分段列表的一行（也用于保存当前选中的分段）
 */
public class RoadLineBean {
	public String routeid;
	public String beginroutename;
	public String daynum;
	public boolean isClick;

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

	public boolean isClick() {
		return isClick;
	}

	public void setClick(boolean isClick) {
		this.isClick = isClick;
	}
}
