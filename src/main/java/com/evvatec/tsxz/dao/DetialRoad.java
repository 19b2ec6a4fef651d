/*
 * Holds one serializable track segment record: its own id, the id of the track history record it
 * belongs to, start and end times, a point set kept as one string, time used, total mileage and a
 * type code. DetialRoadDao maps each of the eight fields to one column of the DETIAL_ROAD table.
 * It reads rows through the eight-argument constructor and writes them through the getters. Every
 * field is boxed, so any of them may be null, and a null field is stored as a NULL column.
 */
package com.evvatec.tsxz.dao;

import java.io.Serializable;

public class DetialRoad implements Serializable{

	//主键唯一id
	 private Long id;
	 // 关联轨迹主表的ID
	 private Long trackhistoryid;

	 // 开始时间
	 private Long starttime;

	 // 结束时间
	 private Long endtime;

	 // 轨迹点集
	 private String trackset;

	 // 用时
	 private Double casttime;
	 // 总里程
	 private Double totalmileage;
	 // 类型
	 private Integer type;
	 
	 
	 public DetialRoad(){
		 
	 }
	 
	 /**
	  * Sets only the key, and every other field stays null, which the DAO writes as NULL columns.
	  */
	 public DetialRoad(Long id){
		 this.id=id;
	 }


	 /**
	  * Parameter order matches the cursor columns 0 to 7 that DetialRoadDao.readEntity passes in,
	  * so reordering parameters here silently swaps values on load.
	  */
	 public DetialRoad(Long id,Long trackhistoryid,Long starttime,Long endtime,String trackset,Double casttime,
				Double totalmileage,Integer type){
		 
		this.id=id;
		this.trackhistoryid=trackhistoryid;
		this.starttime=starttime;
		this.endtime=endtime;
		this.trackset=trackset;
		this.casttime=casttime;
		this.totalmileage=totalmileage;
		this.type=type;		
	 }
	public Long getId() {
		return id;
	}
	/**
	 * DetialRoadDao.updateKeyAfterInsert calls this with the row id SQLite assigned on insert.
	 */
	public void setId(Long id) {
		this.id = id;
	}
	public Long getTrackhistoryid() {
		return trackhistoryid;
	}
	public void setTrackhistoryid(Long trackhistoryid) {
		this.trackhistoryid = trackhistoryid;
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
	public String getTrackset() {
		return trackset;
	}
	public void setTrackset(String trackset) {
		this.trackset = trackset;
	}
	public Double getCasttime() {
		return casttime;
	}
	public void setCasttime(Double casttime) {
		this.casttime = casttime;
	}
	public Double getTotalmileage() {
		return totalmileage;
	}
	public void setTotalmileage(Double totalmileage) {
		this.totalmileage = totalmileage;
	}
	public Integer getType() {
		return type;
	}
	public void setType(Integer type) {
		this.type = type;
	}
		 
	 
}
