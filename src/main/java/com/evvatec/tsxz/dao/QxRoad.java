/*
 * Holds one serializable ride record. It keeps the user and route ids, the id under which the ride
 * is stored in the track history table, the route name and image, and a departure time kept as a
 * string. It also keeps ride type and status, a serial number, start and end times as numbers, and
 * total mileage. The class only stores and returns these values through its constructors and
 * accessors. Every field is boxed and may be null.
 */
package com.evvatec.tsxz.dao;

import java.io.Serializable;

public class QxRoad implements Serializable{

	// 关联用户的ID
	 private Long userid;
	 // 关联路线主表的ID
	 private Long wayid;
	 // 存入轨迹主表的ID
	 private Long trackhistoryid;
	 
	 // 路线名称
	 private String wayname;

	 // 路线的图片
	 private String wayimg;
	 // 出发时间
	 private String btime;
	 // 骑行类型
	 private String waytype;
	 // 骑行状态
	 private Integer qxstatus;
	 
	 // 流水号
	 private Long orderflow;
	 
	 // 开始时间
	 private Long starttime;

	 // 结束时间
	 private Long endtime;

	 // 总里程
	 private Double totalmileage;
	 
	 
	 
	 public QxRoad(){
		 
	 }
	 
	 /**
	  * Sets only wayid, and every other field stays null.
	  */
	 public QxRoad(Long wayid){
		 this.wayid=wayid;
	 }

	 /**
	  * There are twelve parameters in field order. Six of them are Long (userid, wayid,
	  * trackhistoryid, orderflow, starttime, endtime), so passing two of them in swapped order
	  * compiles without error.
	  */
	 public QxRoad(Long userid,Long wayid,Long trackhistoryid,String wayname,String wayimg,String btime,
			 String waytype,Integer qxstatus,Long orderflow,Long starttime,Long endtime,Double totalmileage){
		 
		 this.userid=userid;
		 this.wayid=wayid;
		 this.trackhistoryid=trackhistoryid;
		 this.wayname=wayname;
		 this.wayimg=wayimg;
		 this.btime=btime;
		 this.waytype=waytype;
		 this.qxstatus=qxstatus;
		 this.orderflow=orderflow;
		 this.starttime=starttime;
		 this.endtime=endtime;
		 this.totalmileage=totalmileage;
		 
	 }

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		this.userid = userid;
	}

	public Long getWayid() {
		return wayid;
	}

	public void setWayid(Long wayid) {
		this.wayid = wayid;
	}

	public Long getTrackhistoryid() {
		return trackhistoryid;
	}

	public void setTrackhistoryid(Long trackhistoryid) {
		this.trackhistoryid = trackhistoryid;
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

	/**
	 * btime is a String while starttime and endtime are Long. Nothing in this class converts one
	 * form into the other or keeps them consistent.
	 */
	public String getBtime() {
		return btime;
	}

	public void setBtime(String btime) {
		this.btime = btime;
	}

	public String getWaytype() {
		return waytype;
	}

	public void setWaytype(String waytype) {
		this.waytype = waytype;
	}

	/**
	 * Boxed and possibly null, so unboxing an unset status into an int throws
	 * NullPointerException.
	 */
	public Integer getQxstatus() {
		return qxstatus;
	}

	public void setQxstatus(Integer qxstatus) {
		this.qxstatus = qxstatus;
	}

	/**
	 * The serial number is a plain Long field, and nothing here assigns or checks it.
	 */
	public Long getOrderflow() {
		return orderflow;
	}

	public void setOrderflow(Long orderflow) {
		this.orderflow = orderflow;
	}

	public Long getStarttime() {
		return starttime;
	}

	public void setStarttime(Long starttime) {
		this.starttime = starttime;
	}

	public Long getEndtime() {
		return endtime;
	}

	public void setEndtime(Long endtime) {
		this.endtime = endtime;
	}

	/**
	 * Possibly null, so unboxing it into a double throws NullPointerException when it was never
	 * set.
	 */
	public Double getTotalmileage() {
		return totalmileage;
	}

	public void setTotalmileage(Double totalmileage) {
		this.totalmileage = totalmileage;
	}
	 
	 
}
