/*
 * Plain data holder for one DAILY_ROAD row: owner id, server id, track key, thumbnail, status,
 * start and end times and total mileage. Every field is a boxed type, so a NULL column reads back
 * as null rather than as zero. DailyRoadDao builds instances through the eight-argument
 * constructor when loading rows, and reads the getters when binding a row for insert or update.
 */
package com.evvatec.tsxz.dao;

import java.io.Serializable;

/**
 * One daily-exercise track (DAILY_ROAD). Keyed by trackhistoryid, so saving the same track again
 * replaces its row. wayid holds the server's dailytrackhistoryid.
 */
public class DailyRoad implements Serializable {

	// 关联用户的ID
	private Long userid;
	// 服务器的日常锻炼ID
	private Long wayid;
	// 轨迹主表的ID
	private Long trackhistoryid;
	// 缩略图
	private String smallimg;
	// 骑行状态 1进行中 2完成
	private Integer qxstatus;
	// 开始时间
	private Long starttime;
	// 结束时间
	private Long endtime;
	// 总里程
	private Double totalmileage;

	/**
	 * Used when the fields are filled one by one through the setters. trackhistoryid stays null
	 * until set, and a null key at insert lets SQLite choose one, which DailyRoadDao then writes
	 * back through setTrackhistoryid.
	 */
	public DailyRoad() {
	}

	/**
	 * Key-only form: the other seven fields stay null, so if this object is saved as it is they
	 * are written as NULL columns.
	 */
	public DailyRoad(Long trackhistoryid) {
		this.trackhistoryid = trackhistoryid;
	}

	/**
	 * Parameter order follows columns 0 to 7 as DailyRoadDao.readEntity passes them.
	 */
	public DailyRoad(Long userid, Long wayid, Long trackhistoryid, String smallimg, Integer qxstatus,
			Long starttime, Long endtime, Double totalmileage) {
		this.userid = userid;
		this.wayid = wayid;
		this.trackhistoryid = trackhistoryid;
		this.smallimg = smallimg;
		this.qxstatus = qxstatus;
		this.starttime = starttime;
		this.endtime = endtime;
		this.totalmileage = totalmileage;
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

	/**
	 * Value that DailyRoadDao.getKey returns; a session's identity scope caches loaded objects
	 * under it.
	 */
	public Long getTrackhistoryid() {
		return trackhistoryid;
	}

	public void setTrackhistoryid(Long trackhistoryid) {
		this.trackhistoryid = trackhistoryid;
	}

	public String getSmallimg() {
		return smallimg;
	}

	public void setSmallimg(String smallimg) {
		this.smallimg = smallimg;
	}

	/**
	 * Boxed, so an unset status stays null in the object and is stored as NULL, not as 0.
	 */
	public Integer getQxstatus() {
		return qxstatus;
	}

	public void setQxstatus(Integer qxstatus) {
		this.qxstatus = qxstatus;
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
	 * Stored in a REAL column, so fractional values survive the round trip through the database.
	 */
	public Double getTotalmileage() {
		return totalmileage;
	}

	public void setTotalmileage(Double totalmileage) {
		this.totalmileage = totalmileage;
	}

}
